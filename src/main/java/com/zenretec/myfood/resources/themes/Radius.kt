/*
 * Builds the shared radius scale once, at file initialization, by passing each RadiusTokens
 * constant to the parameter of the matching name.
 */
package com.zenretec.myfood.resources.themes

import com.zenretec.myfood.resources.themes.tokens.RadiusTokens

/**
 * Values pass through unchanged, so a change to the scale belongs in RadiusTokens.
 */
val radius = MFoodRadius(
    radius0 = RadiusTokens.Radius0,
    radius2 = RadiusTokens.Radius2,
    radius4 = RadiusTokens.Radius4,
    radius6 = RadiusTokens.Radius6,
    radius8 = RadiusTokens.Radius8,
    radius12 = RadiusTokens.Radius12,
    radius16 = RadiusTokens.Radius16,
    radius18 = RadiusTokens.Radius18,
    radius20 = RadiusTokens.Radius20,
    radius24 = RadiusTokens.Radius24,
    radius32 = RadiusTokens.Radius32,
    radius40 = RadiusTokens.Radius40,
    radiusFull = RadiusTokens.RadiusFull
)

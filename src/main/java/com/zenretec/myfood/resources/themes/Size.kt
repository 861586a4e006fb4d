/*
 * Builds the shared size scale as one top-level value, passing every SizeTokens constant straight
 * to the MFoodSize parameter of the matching name, so screens read sizes from one object.
 */
package com.zenretec.myfood.resources.themes

import com.zenretec.myfood.resources.themes.tokens.SizeTokens

/**
 * The steps are uneven, from size0 to size240, so a missing size such as size50 needs both a new
 * SizeTokens constant and a matching MFoodSize parameter.
 */
val size = MFoodSize(
    size0 = SizeTokens.Size0,
    size1 = SizeTokens.Size1,
    size2 = SizeTokens.Size2,
    size4 = SizeTokens.Size4,
    size6 = SizeTokens.Size6,
    size8 = SizeTokens.Size8,
    size10 = SizeTokens.Size10,
    size12 = SizeTokens.Size12,
    size16 = SizeTokens.Size16,
    size20 = SizeTokens.Size20,
    size24 = SizeTokens.Size24,
    size28 = SizeTokens.Size28,
    size32 = SizeTokens.Size32,
    size36 = SizeTokens.Size36,
    size40 = SizeTokens.Size40,
    size48 = SizeTokens.Size48,
    size56 = SizeTokens.Size56,
    size60 = SizeTokens.Size60,
    size64 = SizeTokens.Size64,
    size68 = SizeTokens.Size68,
    size72 = SizeTokens.Size72,
    size80 = SizeTokens.Size80,
    size100 = SizeTokens.Size100,
    size120 = SizeTokens.Size120,
    size240 = SizeTokens.Size240
)

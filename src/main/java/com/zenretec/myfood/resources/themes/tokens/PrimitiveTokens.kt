/*
 * Holds the app's raw colour palette as fixed Compose Color constants in one object, grouped into
 * a neutral ramp, black and white alpha sets, brand colours and hue scales. In most groups the
 * numeric suffix rises as the shade darkens or the opacity grows. Each value is a 32-bit ARGB
 * literal with the alpha byte first, so an entry is fully opaque unless it starts below 0xFF.
 * Nothing here is computed or mutable, so changing one value recolours everything that refers to
 * that member.
 */
package com.zenretec.myfood.resources.themes.tokens

import androidx.compose.ui.graphics.Color

object PrimitiveTokens {

    /**
     * Neutral ramp runs from near white at 50 to near black at 1000, in steps of 50.
     */
    val Neutral50 = Color(0xFFF7F7F7)
    val Neutral100 = Color(0xFFF0F0F0)
    val Neutral150 = Color(0xFFE1E0E0)
    val Neutral200 = Color(0xFFD7D6D6)
    val Neutral250 = Color(0xFFC7C6C6)
    val Neutral300 = Color(0xFFBBBABA)
    val Neutral350 = Color(0xFFAEADAD)
    val Neutral400 = Color(0xFFA2A0A0)
    val Neutral450 = Color(0xFF959393)
    val Neutral500 = Color(0xFF8D8B8B)
    val Neutral550 = Color(0xFF7C7979)
    val Neutral600 = Color(0xFF6F6D6D)
    val Neutral650 = Color(0xFF676565)
    val Neutral700 = Color(0xFF555353)
    val Neutral750 = Color(0xFF484747)
    val Neutral800 = Color(0xFF3B3A3A)
    val Neutral850 = Color(0xFF2E2D2D)
    val Neutral900 = Color(0xFF222020)
    val Neutral950 = Color(0xFF171212)
    val Neutral1000 = Color(0xFF0C0808)

    val NeutralBlack = Color(0xFF000000)
    val NeutralWhite = Color(0xFFFFFFFF)
    val NeutralGray = Color(0xFFECEEF2)

    val blackAlpha20 = Color(0x33171217)
    /**
     * These share RGB 171212, the same colour Neutral950 uses at full opacity, and differ in the
     * leading alpha byte: BlackAlpha500 has 0x80, 128 of 255, about 50%.
     */
    val BlackAlpha50 = Color(0x0D171212)
    val BlackAlpha100 = Color(0x1A171212)
    val BlackAlpha200 = Color(0x33171212)
    val BlackAlpha300 = Color(0x4D171212)
    val BlackAlpha330 = Color(0x33171217)
    val BlackAlpha400 = Color(0x66171212)
    val BlackAlpha500 = Color(0x80171212)
    val BlackAlpha600 = Color(0x99171212)
    val BlackAlpha700 = Color(0xB3171212)
    val BlackAlpha800 = Color(0xCC171212)
    val BlackAlpha900 = Color(0xE6171212)
    val BlackAlpha1000 = Color(0xFF171212)

    /**
     * Pure white with only the alpha byte changing, so the suffix reads as tenths of a percent of
     * opacity: WhiteAlpha200 has 0x33, 51 of 255, about 20%.
     */
    val WhiteAlpha50 = Color(0x0DFFFFFF)
    val WhiteAlpha100 = Color(0x1AFFFFFF)
    val WhiteAlpha200 = Color(0x33FFFFFF)
    val WhiteAlpha300 = Color(0x4DFFFFFF)
    val WhiteAlpha400 = Color(0x66FFFFFF)
    val WhiteAlpha500 = Color(0x80FFFFFF)
    val WhiteAlpha600 = Color(0x99FFFFFF)
    val WhiteAlpha700 = Color(0xB3FFFFFF)
    val WhiteAlpha800 = Color(0xCCFFFFFF)
    val WhiteAlpha900 = Color(0xE6FFFFFF)
    val WhiteAlpha1000 = Color(0xFFFFFFFF)

    /**
     * Brand ramp from a pale tint at 50 to almost black at 1000.
     */
    val Brand50 = Color(0xFFFFF3F1)
    val Brand100 = Color(0xFFFEE1DB)
    val Brand200 = Color(0xFFFEC0B3)
    val Brand300 = Color(0xFFFD9C88)
    val Brand400 = Color(0xFFFC6B4D)
    val Brand500 = Color(0xFFFB3912)
    val Brand600 = Color(0xFFED200A)
    val Brand700 = Color(0xFFC71206)
    val Brand800 = Color(0xFF950E04)
    val Brand900 = Color(0xFF640903)
    val Brand950 = Color(0xFF4B0702)
    val Brand1000 = Color(0xFF190602)

    val BrandColorsBrandBluePrimary = Color(0xFFC8E0F0)
    val BrandColorsBrandGreenGreen = Color(0xFFC6F0BE)
    val BrandColorsBrandLitePrimary = Color(0xFFB1CD10)
    val BrandColorsBrandLiteSecondary = Color(0xFFE9F5A6)
    val BrandColorsBrandTravelPrimary = Color(0xFF3C52C0)
    val BrandColorsBrandTravelSecondary = Color(0xFFABB5EA)
    val BrandColorsBrandYellowPrimary = Color(0xFFFFDE4A)
    /**
     * Unlike its neighbours this one is translucent: it reuses the RGB of
     * BrandColorsBrandYellowPrimary with alpha 0x1A, 26 of 255, about 10%.
     */
    val BrandColorsBrandYellowSecondary = Color(0x1AFFDE4A)

    val Blue100 = Color(0xFFEDF6FE)
    val Blue200 = Color(0xFFC9E3FB)
    val Blue300 = Color(0xFFA4D0F9)
    val Blue400 = Color(0xFF80BDF6)
    val Blue500 = Color(0xFF5CAAF3)
    val Blue600 = Color(0xFF4391DA)
    val Blue700 = Color(0xFF3471A9)
    val Blue800 = Color(0xFF255179)
    val Blue900 = Color(0xFF0F2030)
    val Blue1000 = Color(0xFF04080C)

    val Green50 = Color(0xFFF2FBF0)
    val Green100 = Color(0xFFDEF5DA)
    val Green200 = Color(0xFFBAE9B0)
    val Green300 = Color(0xFF92DD83)
    val Green400 = Color(0xFF92DD83)
    val Green500 = Color(0xFF26BA08)
    val Green600 = Color(0xFF179E05)
    val Green700 = Color(0xFF0E8203)
    val Green800 = Color(0xFF0B6602)
    val Green900 = Color(0xFF084902)
    val Green950 = Color(0xFF052C01)

    val Orange50 = Color(0xFFFFF8F0)
    val Orange100 = Color(0xFFFFEDD9)
    val Orange200 = Color(0xFFFFD9AD)
    val Orange300 = Color(0xFFFFC380)
    val Orange400 = Color(0xFFFFA640)
    val Orange500 = Color(0xFFFF8800)
    val Orange600 = Color(0xFFFF5800)
    val Orange700 = Color(0xFFE04300)
    val Orange800 = Color(0xFF9E2F00)
    val Orange900 = Color(0xFF661E00)
    val Orange950 = Color(0xFF330F00)

    val Purple50 = Color(0xFFFAF4FE)
    val Purple100 = Color(0xFFF3E4FC)
    val Purple200 = Color(0xFFE6C5F8)
    val Purple300 = Color(0xFFD8A4F3)
    val Purple400 = Color(0xFFC577EE)
    val Purple500 = Color(0xFFB14AE8)
    val Purple600 = Color(0xFF922CDF)
    val Purple700 = Color(0xFF6608C8)
    val Purple800 = Color(0xFF4D0698)
    val Purple900 = Color(0xFF36046A)
    val Purple950 = Color(0xFF20023F)
}

package com.zenretec.myfood.resources.themes.tokens

/**
 * Maps semantic role names to PrimitiveTokens entries and holds no colour values itself.
 * Re-pointing a name here changes every use of that role, while editing a PrimitiveTokens entry
 * changes every name below that maps to it.
 */
object ColorTokens {
    val ContentPrimary = PrimitiveTokens.Neutral1000
    /**
     * All four content levels share the same hover (Neutral600) and press (Neutral800) values, so
     * primary, secondary, tertiary and hint text look identical while hovered or pressed.
     */
    val ContentPrimaryHov = PrimitiveTokens.Neutral600
    val ContentPrimaryPress = PrimitiveTokens.Neutral800
    val ContentSecondary = PrimitiveTokens.Neutral700
    val ContentSecondaryHov = PrimitiveTokens.Neutral600
    val ContentSecondaryPress = PrimitiveTokens.Neutral800
    val ContentTertiary = PrimitiveTokens.Neutral550
    val ContentTertiaryHov = PrimitiveTokens.Neutral600
    val ContentTertiaryPress = PrimitiveTokens.Neutral800
    val ContentHint = PrimitiveTokens.Neutral400
    val ContentHintHov = PrimitiveTokens.Neutral600
    val ContentHintPress = PrimitiveTokens.Neutral800

    val ContentPrimaryInv = PrimitiveTokens.NeutralWhite
    /**
     * Inverse content likewise shares one hover (Neutral400) and one press (Neutral200) value
     * across all four levels.
     */
    val ContentPrimaryInvHov = PrimitiveTokens.Neutral400
    val ContentPrimaryInvPress = PrimitiveTokens.Neutral200
    val ContentSecondaryInv = PrimitiveTokens.Neutral100
    val ContentSecondaryInvHov = PrimitiveTokens.Neutral400
    val ContentSecondaryInvPress = PrimitiveTokens.Neutral200
    val ContentTertiaryInv = PrimitiveTokens.Neutral200
    val ContentTertiaryInvHov = PrimitiveTokens.Neutral400
    val ContentTertiaryInvPress = PrimitiveTokens.Neutral200
    val ContentHintInv = PrimitiveTokens.Neutral300
    val ContentHintInvHov = PrimitiveTokens.Neutral400
    val ContentHintInvPress = PrimitiveTokens.Neutral200

    val ContentBrand = PrimitiveTokens.Brand500
    val ContentBrandHov = PrimitiveTokens.Brand600
    val ContentBrandPress = PrimitiveTokens.Brand700
    val ContentBrandLink = PrimitiveTokens.Brand700
    val ContentBrandLinkHov = PrimitiveTokens.Brand800
    val ContentBrandLinkPress = PrimitiveTokens.Brand900

    val ContentSystemInfo = PrimitiveTokens.Blue500
    val ContentSystemPositive = PrimitiveTokens.Green500
    val ContentSystemWarning = PrimitiveTokens.Orange500
    val ContentSystemError = PrimitiveTokens.Purple500

    /**
     * This is the same primitive as ContentHint, so disabled text and hint text render alike. They
     * are separate names so either can be re-pointed without moving the other.
     */
    val ContentDisabled = PrimitiveTokens.Neutral400
    val ContentDisabledInv = PrimitiveTokens.Neutral800

    val ContentAlphaPrimary = PrimitiveTokens.WhiteAlpha800
    val ContentAlphaSecondary = PrimitiveTokens.WhiteAlpha600
    val ContentAlphaTertiary = PrimitiveTokens.WhiteAlpha400
    val ContentAlphaPrimaryInv = PrimitiveTokens.BlackAlpha800
    val ContentAlphaSecondaryInv = PrimitiveTokens.BlackAlpha700
    val ContentAlphaTertiaryInv = PrimitiveTokens.BlackAlpha500

    // bg
    val BgBase = PrimitiveTokens.NeutralWhite
    val BgBaseHov = PrimitiveTokens.Neutral100
    val BgBasePress = PrimitiveTokens.Neutral250
    val BgSecondary = PrimitiveTokens.Neutral50
    val BgSecondaryHov = PrimitiveTokens.Neutral100
    val BgSecondaryPress = PrimitiveTokens.Neutral250
    val BgTertiary = PrimitiveTokens.Neutral100
    val BgTertiaryHov = PrimitiveTokens.Neutral300
    val BgTertiaryPress = PrimitiveTokens.Neutral400

    val BgBaseInv = PrimitiveTokens.Neutral1000
    val BgBaseInvHov = PrimitiveTokens.Neutral850
    val BgBaseInvPress = PrimitiveTokens.Neutral800
    val BgSecondaryInv = PrimitiveTokens.Neutral900
    val BgSecondaryInvHov = PrimitiveTokens.Neutral850
    val BgSecondaryInvPress = PrimitiveTokens.Neutral800
    val BgTertiaryInv = PrimitiveTokens.Neutral800
    val BgTertiaryInvHov = PrimitiveTokens.Neutral750
    val BgTertiaryInvPress = PrimitiveTokens.Neutral650

    val BgBrand = PrimitiveTokens.Brand500
    val BgBrandHov = PrimitiveTokens.Brand600
    val BgBrandPress = PrimitiveTokens.Brand700

    val BgSystemInfo = PrimitiveTokens.Blue200
    val BgSystemInfoHov = PrimitiveTokens.Blue300
    /**
     * In the system backgrounds, press is one step lighter than the base (Blue100 against
     * Blue200), while hover is one step darker (Blue300). The same pattern holds for the positive,
     * warning and error groups.
     */
    val BgSystemInfoPress = PrimitiveTokens.Blue100
    val BgSystemPositive = PrimitiveTokens.Green100
    val BgSystemPositiveHov = PrimitiveTokens.Green200
    val BgSystemPositivePress = PrimitiveTokens.Green50
    val BgSystemWarning = PrimitiveTokens.Orange100
    val BgSystemWarningHov = PrimitiveTokens.Orange200
    val BgSystemWarningPress = PrimitiveTokens.Orange50
    val BgSystemError = PrimitiveTokens.Purple100
    val BgSystemErrorHov = PrimitiveTokens.Purple200
    val BgSystemErrorPress = PrimitiveTokens.Purple50
    /**
     * This is the same primitive as BgTertiary and BgSecondaryHov, so a disabled surface on those
     * backgrounds shows no contrast with them.
     */
    val BgDisabled = PrimitiveTokens.Neutral100
    val BgDisabledInv = PrimitiveTokens.Neutral550
    val BgAlphaBase = PrimitiveTokens.WhiteAlpha50
    val BgAlphaBaseHov = PrimitiveTokens.WhiteAlpha100
    val BgAlphaBasePress = PrimitiveTokens.WhiteAlpha200

    val BgAlphaBaseInv = PrimitiveTokens.BlackAlpha50
    val BgAlphaBaseInvHov = PrimitiveTokens.BlackAlpha50
    val BgAlphaBaseInvPress = PrimitiveTokens.BlackAlpha100

    val BgDisabledAlpha = PrimitiveTokens.BlackAlpha200
    val BgDisabledAlphaSecondary = PrimitiveTokens.BlackAlpha330
    val BgBottomSheetScrim = PrimitiveTokens.BlackAlpha20
    val BgNotification = PrimitiveTokens.NeutralGray
    val BgYellowBrand = PrimitiveTokens.BrandColorsBrandYellowPrimary
    val BgBrandLite = PrimitiveTokens.BrandColorsBrandLitePrimary

    // line
    val LinePrimary = PrimitiveTokens.Neutral250
    val LinePrimaryHov = PrimitiveTokens.Neutral350
    val LinePrimaryPress = PrimitiveTokens.Neutral200
    val LineSecondary = PrimitiveTokens.Neutral400
    val LineSecondaryHov = PrimitiveTokens.Neutral500
    val LineSecondaryPress = PrimitiveTokens.Neutral600

    val LineBrand = PrimitiveTokens.Brand600
    val LineBrandHov = PrimitiveTokens.Brand700
    val LineBrandPress = PrimitiveTokens.Brand800

    val LineWhite = PrimitiveTokens.NeutralWhite
    val LineBlack = PrimitiveTokens.NeutralBlack
    val LineDark = PrimitiveTokens.Neutral950

    val LineDisabled = PrimitiveTokens.Neutral150

    val LineSystemInfo = PrimitiveTokens.Blue600
    val LineSystemPositive = PrimitiveTokens.Green600
    val LineSystemWarning = PrimitiveTokens.Orange600
    val LineSystemError = PrimitiveTokens.Purple600

    // elem
    val ElemPrimary = PrimitiveTokens.Neutral250
    val ElemPrimaryDisabled = PrimitiveTokens.Neutral150
    val ElemSecondary = PrimitiveTokens.NeutralWhite
    val ElemSecondaryDisabled = PrimitiveTokens.Neutral50
    val ElemBrandDisabled = PrimitiveTokens.Brand200
}

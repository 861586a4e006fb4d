/*
 * Maps semantic colour roles (content, background, line and element colours, with hover, pressed,
 * inverse, alpha and disabled variants) onto values held in PrimitiveTokens, so UI code can ask
 * for a role and not a palette step. Each property only refers to a PrimitiveTokens member, so
 * changing a primitive changes every role that points at it. Nothing is computed here, and there
 * is no order of use beyond Kotlin's lazy initialisation of the object on first access.
 */
package com.zenretec.myfood.resources.themes.tokens

object ColorTokens {
    /**
     * All four non-inverse content levels share hover Neutral600 and press Neutral800, so they
     * differ only at rest; for example, contentTertiary goes from 550 at rest to 600 on hover to
     * 800 on press.
     */
    val contentPrimary = PrimitiveTokens.Neutral1000
    val contentPrimaryHov = PrimitiveTokens.Neutral600
    val contentPrimaryPress = PrimitiveTokens.Neutral800
    val contentSecondary = PrimitiveTokens.Neutral700
    val contentSecondaryHov = PrimitiveTokens.Neutral600
    val contentSecondaryPress = PrimitiveTokens.Neutral800
    val contentTertiary = PrimitiveTokens.Neutral550
    val contentTertiaryHov = PrimitiveTokens.Neutral600
    val contentTertiaryPress = PrimitiveTokens.Neutral800
    val contentHint = PrimitiveTokens.Neutral400
    val contentHintHov = PrimitiveTokens.Neutral600
    val contentHintPress = PrimitiveTokens.Neutral800

    /**
     * Inverse content shares hover Neutral400 and press Neutral200 across all four levels;
     * contentPrimaryInv goes from NeutralWhite at rest to 400 on hover to 200 on press.
     */
    val contentPrimaryInv = PrimitiveTokens.NeutralWhite
    val contentPrimaryInvHov = PrimitiveTokens.Neutral400
    val contentPrimaryInvPress = PrimitiveTokens.Neutral200
    val contentSecondaryInv = PrimitiveTokens.Neutral100
    val contentSecondaryInvHov = PrimitiveTokens.Neutral400
    val contentSecondaryInvPress = PrimitiveTokens.Neutral200
    val contentTertiaryInv = PrimitiveTokens.Neutral200
    val contentTertiaryInvHov = PrimitiveTokens.Neutral400
    val contentTertiaryInvPress = PrimitiveTokens.Neutral200
    val contentHintInv = PrimitiveTokens.Neutral300
    val contentHintInvHov = PrimitiveTokens.Neutral400
    val contentHintInvPress = PrimitiveTokens.Neutral200

    /**
     * Brand content steps by 100 on the primitive scale: base runs 500, 600, 700, and link starts
     * at 700, where base press ends, and runs 800, 900.
     */
    val contentBrand = PrimitiveTokens.Brand500
    val contentBrandHov = PrimitiveTokens.Brand600
    val contentBrandPress = PrimitiveTokens.Brand700
    val contentBrandLink = PrimitiveTokens.Brand700
    val contentBrandLinkHov = PrimitiveTokens.Brand800
    val contentBrandLinkPress = PrimitiveTokens.Brand900

    /**
     * System content uses the 500 step of each family. The error role draws on the Purple family
     * here and in the bg and line groups, so a palette change for it has to touch all three
     * groups.
     */
    val contentSystemInfo = PrimitiveTokens.Blue500
    val contentSystemPositive = PrimitiveTokens.Green500
    val contentSystemWarning = PrimitiveTokens.Orange500
    val contentSystemError = PrimitiveTokens.Purple500

    val contentDisabled = PrimitiveTokens.Neutral400
    val contentDisabledInv = PrimitiveTokens.Neutral800

    /**
     * Non-inverse alpha content uses white alpha primitives and the Inv variants use black alpha
     * primitives, each with three opacity steps.
     */
    val contentAlphaPrimary = PrimitiveTokens.WhiteAlpha800
    val contentAlphaSecondary = PrimitiveTokens.WhiteAlpha600
    val contentAlphaTertiary = PrimitiveTokens.WhiteAlpha400
    val contentAlphaPrimaryInv = PrimitiveTokens.BlackAlpha800
    val contentAlphaSecondaryInv = PrimitiveTokens.BlackAlpha700
    val contentAlphaTertiaryInv = PrimitiveTokens.BlackAlpha500

    // bg
    val bgBase = PrimitiveTokens.NeutralWhite
    val bgBaseHov = PrimitiveTokens.Neutral100
    val bgBasePress = PrimitiveTokens.Neutral250
    val bgSecondary = PrimitiveTokens.Neutral50
    val bgSecondaryHov = PrimitiveTokens.Neutral100
    val bgSecondaryPress = PrimitiveTokens.Neutral250
    val bgTertiary = PrimitiveTokens.Neutral100
    val bgTertiaryHov = PrimitiveTokens.Neutral300
    val bgTertiaryPress = PrimitiveTokens.Neutral400

    /**
     * Inverse backgrounds move toward lighter neutrals on interaction: base runs 1000, 850, 800,
     * and tertiary runs 800, 750, 650.
     */
    val bgBaseInv = PrimitiveTokens.Neutral1000
    val bgBaseInvHov = PrimitiveTokens.Neutral850
    val bgBaseInvPress = PrimitiveTokens.Neutral800
    val bgSecondaryInv = PrimitiveTokens.Neutral900
    val bgSecondaryInvHov = PrimitiveTokens.Neutral850
    val bgSecondaryInvPress = PrimitiveTokens.Neutral800
    val bgTertiaryInv = PrimitiveTokens.Neutral800
    val bgTertiaryInvHov = PrimitiveTokens.Neutral750
    val bgTertiaryInvPress = PrimitiveTokens.Neutral650

    val bgBrand = PrimitiveTokens.Brand500
    val bgBrandHov = PrimitiveTokens.Brand600
    val bgBrandPress = PrimitiveTokens.Brand700

    /**
     * System backgrounds go one step darker on hover and one step lighter on press; for example,
     * Blue200 becomes Blue300 on hover and Blue100 on press, and Green100 becomes Green200 and
     * Green50.
     */
    val bgSystemInfo = PrimitiveTokens.Blue200
    val bgSystemInfoHov = PrimitiveTokens.Blue300
    val bgSystemInfoPress = PrimitiveTokens.Blue100
    val bgSystemPositive = PrimitiveTokens.Green100
    val bgSystemPositiveHov = PrimitiveTokens.Green200
    val bgSystemPositivePress = PrimitiveTokens.Green50
    val bgSystemWarning = PrimitiveTokens.Orange100
    val bgSystemWarningHov = PrimitiveTokens.Orange200
    val bgSystemWarningPress = PrimitiveTokens.Orange50
    val bgSystemError = PrimitiveTokens.Purple100
    val bgSystemErrorHov = PrimitiveTokens.Purple200
    val bgSystemErrorPress = PrimitiveTokens.Purple50
    val bgDisabled = PrimitiveTokens.Neutral100
    val bgDisabledInv = PrimitiveTokens.Neutral550
    val bgAlphaBase = PrimitiveTokens.WhiteAlpha50
    val bgAlphaBaseHov = PrimitiveTokens.WhiteAlpha100
    val bgAlphaBasePress = PrimitiveTokens.WhiteAlpha200

    val bgAlphaBaseInv = PrimitiveTokens.BlackAlpha50
    val bgAlphaBaseInvHov = PrimitiveTokens.BlackAlpha100
    val bgAlphaBaseInvPress = PrimitiveTokens.BlackAlpha100

    /**
     * These last six backgrounds have no hover or press variants.
     */
    val bgDisabledAlpha = PrimitiveTokens.BlackAlpha200
    val bgDisabledAlphaSecondary = PrimitiveTokens.BlackAlpha330
    val bgBottomSheetScrim = PrimitiveTokens.blackAlpha20
    val bgNotification = PrimitiveTokens.NeutralGray
    val bgYellowBrand = PrimitiveTokens.BrandColorsBrandYellowPrimary
    val bgBrandLite = PrimitiveTokens.BrandColorsBrandLitePrimary

    // line
    val linePrimary = PrimitiveTokens.Neutral250
    val linePrimaryHov = PrimitiveTokens.Neutral350
    val linePrimaryPress = PrimitiveTokens.Neutral200
    val lineSecondary = PrimitiveTokens.Neutral400
    val lineSecondaryHov = PrimitiveTokens.Neutral500
    val lineSecondaryPress = PrimitiveTokens.Neutral600

    val lineBrand = PrimitiveTokens.Brand600
    val lineBrandHov = PrimitiveTokens.Brand700
    val lineBrandPress = PrimitiveTokens.Brand800

    val lineWhite = PrimitiveTokens.NeutralWhite
    val lineBlack = PrimitiveTokens.NeutralBlack
    val lineDark = PrimitiveTokens.Neutral950

    val lineDisabled = PrimitiveTokens.Neutral150

    /**
     * System lines use the 600 step, one darker than the 500 used by system content.
     */
    val lineSystemInfo = PrimitiveTokens.Blue600
    val lineSystemPositive = PrimitiveTokens.Green600
    val lineSystemWarning = PrimitiveTokens.Orange600
    val lineSystemError = PrimitiveTokens.Purple600

    // elem
    val elemPrimary = PrimitiveTokens.Neutral250
    val elemPrimaryDisabled = PrimitiveTokens.Neutral150
    val elemSecondary = PrimitiveTokens.NeutralWhite
    val elemSecondaryDisabled = PrimitiveTokens.Neutral50
    val elemBrandDisabled = PrimitiveTokens.Brand200
}

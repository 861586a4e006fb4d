package com.zenretec.myfood.features.main.ui.ration.mapper

import android.util.Log
import com.zenretec.myfood.core.domain.banner.model.BannerDomain
import com.zenretec.myfood.features.main.ui.ration.model.RationBannerUiModel

private const val LOG_TAG = "Banner"
private const val BANNER_TYPE = "program"

/**
 * Keeps input order and drops any banner that cannot be shown. An empty or fully filtered input
 * gives an empty list.
 */
fun List<BannerDomain>.mapToRationUiOrEmpty(): List<RationBannerUiModel> {

    Log.d(LOG_TAG, "List<BannerDomain>: $this")
    val rationList = mutableListOf<RationBannerUiModel>()

    this.forEach { item ->
        if (
            item.isHasAction() &&
            item.isRationBanner() &&
            item.isHasRationId()
        ) {
            // A target that is not a decimal integer, e.g. "abc", gives null, and the banner is
            // skipped.
            val target = item.action?.target?.toIntOrNull()


            if (target != null) {
                // A missing or unparseable fill only leaves the color null; the banner is still
                // kept.
                rationList += RationBannerUiModel(
                    imageUrl = item.image,
                    rationId = target,
                    backgroundColor = item.backgroundFill?.let { parseHexColorToArgbLong(it) }
                )
            }
        }
    }

    Log.d(LOG_TAG, "List<BannerDomain> to List<RationBannerUiModel>: $rationList")

    return rationList
}

private fun BannerDomain.isHasAction(): Boolean = this.action != null
private fun BannerDomain.isRationBanner(): Boolean = this.action?.type == BANNER_TYPE
/**
 * A non-null type is already implied by isRationBanner, so only the target check filters further
 * here.
 */
private fun BannerDomain.isHasRationId(): Boolean = this.action?.type != null && this.action?.target != null

/**
 * Parses a color string and returns ARGB as a Long (0xAARRGGBB).
 *
 * Supported formats:
 * - "RGB"      -> e.g. "F0A"      (expands to "FFFF00AA", alpha = FF)
 * - "ARGB"     -> e.g. "8F0A"     (expands to "88FF00AA")
 * - "RRGGBB"   -> e.g. "FF00AA"   (alpha = FF)
 * - "AARRGGBB" -> e.g. "80FF00AA"
 *
 * Optional leading '#' is ignored.
 */
private fun parseHexColorToArgbLong(input: String): Long? {
    val hex = input.trim().removePrefix("#")

    val normalized = when (hex.length) {
        // "F0A" becomes "FFFF00AA".
        3 -> buildString {
            append("FF")
            hex.forEach { append(it).append(it) }
        }
        4 -> buildString {
            hex.forEach { append(it).append(it) }
        }
        6 -> "FF$hex"
        8 -> hex
        else -> return null
    }

    // Any non-hex character throws and yields null. "80FF00AA" gives 0x80FF00AA.
    return try {
        // toLong(16) handles values up to 0xFFFFFFFF (unsigned 32-bit)
        normalized
            .toLong(16)
            .toInt()              // wrap to signed 32-bit int
            .toLong() and 0xFFFFFFFFL
    } catch (e: Exception) {
        Log.w(LOG_TAG, "Failed to parse color: '$input' (normalized: $normalized)", e)
        null
    }
}

/*
 * Wraps a plain URL string in its own type for passing to image loading.
 */
package com.zenretec.myfood.features.main.ui.ration.components

@JvmInline
internal value class ImageUrl(
    val url: String
)

// Stand-in for the map SDK's image source: a drawable resource.
package com.yandex.runtime.image

import android.content.Context
import android.graphics.drawable.Drawable

class ImageProvider private constructor(private val context: Context, val resourceId: Int) {
    fun drawable(): Drawable? = runCatching { context.getDrawable(resourceId) }.getOrNull()

    companion object {
        fun fromResource(context: Context, resourceId: Int) = ImageProvider(context, resourceId)
    }
}

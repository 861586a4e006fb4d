/*
 * Wraps one image string as its own type, which the compiler can usually keep unboxed.
 */
package com.zenretec.myfood.core.data.program.model

@JvmInline
value class ImageItem(val image: String)

/*
 * Clipboard helpers that wrap text, or a number's toString(), as plain-text ClipData with an empty
 * label and set it as the clip entry.
 */
package com.zenretec.myfood.core.extensions

import android.content.ClipData
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.toClipEntry

suspend fun Clipboard.copy(text: String) {
    setClipEntry(ClipData.newPlainText("", text).toClipEntry())
}

suspend fun Clipboard.copy(number: Number) {
    setClipEntry(ClipData.newPlainText("", number.toString()).toClipEntry())
}

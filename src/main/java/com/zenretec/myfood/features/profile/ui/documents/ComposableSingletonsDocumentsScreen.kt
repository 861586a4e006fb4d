/*
 * Stores a composable that renders the documents content with a back action that does nothing.
 */
package com.zenretec.myfood.features.profile.ui.documents

import androidx.compose.runtime.Composable

internal val `lambda$1139932762`: @Composable () -> Unit = {
    DocumentsScreenContent(onNavigateToBack = {})
}

/*
 * Shows a list of legal documents and, once one is picked, either opens it in an in-app web viewer
 * or hands the offer link to the system browser. DocumentsScreenContent keeps the chosen URL as
 * its only state: the list sets it, and a shared back handler clears it before leaving the screen.
 * The same handler serves both the scaffold's back arrow and the system back gesture, so either
 * one first returns from a document to the list.
 */
package com.zenretec.myfood.features.profile.ui.documents

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.core.ui.WebDocumentScreen
import com.zenretec.myfood.features.profile.ui.components.SubscreenScaffold
import com.zenretec.myfood.resources.components.MFoodListItem
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Documents & legal screen.
 *
 * Documents are shown in a WebView that hides the site's header, footer
 * and navigation bars; the offer opens in an external browser.
 */
@Composable
fun DocumentsScreen(
    onNavigateToBack: () -> Unit,
    state: DocumentState? = null,
) {
    DocumentsScreenContent(
        onNavigateToBack = onNavigateToBack,
        state = state,
    )
}

@Composable
internal fun DocumentsScreenContent(
    onNavigateToBack: () -> Unit,
    state: DocumentState? = null,
) {
    val context = LocalContext.current
    // Seeded from state?.url only on first composition, because remember has no key, so a later
    // change to state does not reset it; passing a state with the privacy URL opens straight into
    // the viewer.
    var selectedUrl by remember { mutableStateOf(state?.url) }
    val documents = myFoodDocuments()

    // Keyed on onNavigateToBack so a new callback gets a fresh lambda; selectedUrl is read through
    // the delegate when the lambda runs, so it always sees the current selection.
    val handleBack = remember(onNavigateToBack) {
        {
            if (selectedUrl != null) {
                selectedUrl = null
            } else {
                onNavigateToBack()
            }
        }
    }

    SubscreenScaffold(
        title = stringResource(R.string.documents_title),
        onNavigateToBack = handleBack,
    ) {
        if (selectedUrl == null) {
            DocumentsList(
                documents = documents,
                onDocumentClick = { selectedUrl = it },
            )
        } else {
            // Copied into a local because a delegated var cannot be smart-cast to non-null.
            val url = selectedUrl
            if (url != null) {
                // Compared by exact string, so it must stay identical to the offer entry in
                // myFoodDocuments, or the offer would load in the WebView instead.
                if (url == "https://docs.example/documents/oferta/") {
                    // The offer opens in the external browser
                    LaunchedEffect(url) {
                        handleBack()
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                        )
                    }
                } else {
                    DocumentViewer(url = url)
                }
            }
        }
    }

    // Intercepts system back while this screen is shown, so back never leaves the screen while a
    // document is open.
    BackHandler(onBack = handleBack)
}

@Composable
private fun DocumentsList(
    documents: List<DocumentState>,
    onDocumentClick: (String) -> Unit,
) {
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .verticalScroll(scrollState)
            .padding(vertical = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Destructuring takes the first component as the title string resource and the second as
        // the URL.
        documents.forEach { (titleRes, url) ->
            MFoodListItem(
                title = stringResource(titleRes),
                onClick = { onDocumentClick(url) },
            )
        }
    }
}

@Composable
private fun DocumentViewer(url: String) {
    WebDocumentScreen(
        url = url,
        hideSelectors = listOf("header", "footer", ".navbar", ".topbar"),
    )
}

/**
 * Entries appear on screen in this order; the offer URL here is the one the external-browser check
 * matches.
 */
private fun myFoodDocuments(): List<DocumentState> = listOf(
    DocumentState(R.string.documents_offer, "https://docs.example/documents/oferta/"),
    DocumentState(R.string.documents_privacy_policy, "https://legal.docs.example/politika-konfidetsialnosti"),
    DocumentState(R.string.documents_friend_promo, "https://legal.docs.example/stock_rules"),
    DocumentState(R.string.documents_2990_promo, "https://legal.docs.example/2990"),
    DocumentState(R.string.documents_20lite_promo, "https://legal.docs.example/20lite"),
    DocumentState(R.string.documents_start_online, "https://legal.docs.example/start_online"),
    DocumentState(R.string.documents_loyalty, "https://legal.docs.example/prl"),
    DocumentState(R.string.documents_recomtech, "https://legal.docs.example/recomtech"),
    DocumentState(R.string.documents_6plus6, "https://legal.docs.example/66"),
    DocumentState(R.string.documents_mailing_terms, "https://legal.docs.example/company-usloviya_rassilki"),
)

@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        // No state is passed, so the preview renders the document list.
        DocumentsScreenContent(onNavigateToBack = {})
    }
}

/*
 * Shows an offer screen. OfferScreen collects the view model's state in a lifecycle-aware way and
 * passes it, with callbacks, to the stateless OfferScreenContent. The content reads a raw text
 * resource, splits it into text before the checkbox, the checkbox label and text after it, and
 * lays these out in a scrolling column under a toolbar. Checkbox changes go back to the view model
 * through onToggleSubscribe, and the box's checked flag comes from state.isUnsubscribed.
 */
package com.zenretec.myfood.features.auth.ui.offer

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zenretec.myfood.R
import com.zenretec.myfood.features.auth.ui.components.AuthToolbar
import com.zenretec.myfood.features.auth.ui.components.LegalText
import com.zenretec.myfood.resources.components.MFoodCheckBox
import com.zenretec.myfood.resources.themes.MFoodTheme
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun OfferScreen(onNavigateToBack: () -> Unit, model: OfferViewModel = koinViewModel()) {
    val state = model.state.collectAsStateWithLifecycle().value
    OfferScreenContent(
        state = state,
        onNavigateToBack = onNavigateToBack,
        onToggleSubscribe = model::onToggleSubscribe,
    )
}

@Composable
fun OfferScreenContent(
    state: OfferState,
    onNavigateToBack: () -> Unit,
    onToggleSubscribe: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // remember has no keys, so the resource is read and parsed only on first composition; later
    // state changes reuse the same triple.
    val (textBeforeCheckbox, checkboxLabel, textAfterCheckbox) =
        remember { parseOfferFile(context) }

    Column {
        AuthToolbar(onNavigateToBack)
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(horizontal = MFoodTheme.size.size16)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(MFoodTheme.size.size16))
            Text(
                text = stringResource(R.string.offer_title),
                color = MFoodTheme.colors.contentPrimary,
                style = MFoodTheme.typography.titleLg,
            )
            Spacer(modifier = Modifier.height(MFoodTheme.size.size16))
            LegalText(textBeforeCheckbox)
            Spacer(modifier = Modifier.height(MFoodTheme.size.size20))
            // Align.Start overrides the column's centred alignment so the checkbox row sits at the
            // left edge.
            Row(
                modifier = Modifier.align(Alignment.Start),
                verticalAlignment = Alignment.Top
            ) {
                // The box shows state.isUnsubscribed and hands each new value to
                // onToggleSubscribe; it redraws only when the state flow emits a changed value.
                MFoodCheckBox(checked = state.isUnsubscribed, onCheckedChange = onToggleSubscribe)
                Spacer(modifier = Modifier.width(MFoodTheme.size.size10))
                Text(
                    text = checkboxLabel,
                    color = MFoodTheme.colors.contentPrimary,
                    style = MFoodTheme.typography.bodyLg,
                )
            }
            Spacer(modifier = Modifier.height(MFoodTheme.size.size20))
            LegalText(textAfterCheckbox)
            Spacer(modifier = Modifier.height(MFoodTheme.size.size24))
        }
    }
}

/**
 * Reads the offer_policy raw resource and splits it into three parts by markers:
 * {{CHECKBOX_MARKER}} and {{BOTTOM_TEXT_MARKER}}.
 *
 * Returns Triple(textBeforeCheckbox, checkboxLabel, textAfterCheckbox).
 */
private fun parseOfferFile(context: Context): Triple<String, String, String> {
    // use closes the stream even if reading throws, and the whole file is loaded as one UTF-8
    // string.
    val raw = context.resources.openRawResource(R.raw.offer_policy)
        .bufferedReader(Charsets.UTF_8).use { it.readText() }

    // For "A{{CHECKBOX_MARKER}}B{{BOTTOM_TEXT_MARKER}}C" this yields "A", then "B" and "C" below.
    // If a marker is absent, index 1 throws IndexOutOfBoundsException. If a marker repeats, only
    // the first two pieces are used.
    val afterCheckboxSplit = raw.split("{{CHECKBOX_MARKER}}")
    val topPart = afterCheckboxSplit[0]
    val afterCheckbox = afterCheckboxSplit[1]

    val afterBottomSplit = afterCheckbox.split("{{BOTTOM_TEXT_MARKER}}")
    val checkboxLabel = afterBottomSplit[0]
    val bottomPart = afterBottomSplit[1]

    // trim drops the line breaks around each marker so the parts render without blank edges.
    return Triple(topPart.trim(), checkboxLabel.trim(), bottomPart.trim())
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        // The preview renders only the toolbar, with a no-op back callback.
        AuthToolbar({})
    }
}

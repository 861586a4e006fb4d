/*
 * Shows a contact bottom sheet whose primary button opens chat through the caller's callback and
 * whose secondary button dials the given phone number. Its body shows an email prompt and the
 * support address read from resources. The caller owns visibility, since the sheet only reports
 * dismiss requests back through the dismiss callback.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.R
import com.zenretec.myfood.core.extensions.dialPhoneNumber
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * visible defaults to false, so a caller has to pass true for the sheet to appear.
 */
@Composable
fun ContactUsBottomSheet(
    visible: Boolean = false,
    dismiss: () -> Unit,
    onNavigateToChat: () -> Unit,
    phone: String,
) {
    // Read here because the call button's click lambda runs outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current

    MFoodBottomSheet(
        visible = visible,
        onDismissRequest = dismiss,
        title = stringResource(R.string.contact_us),
        primaryButtonText = stringResource(R.string.contacts_chat),
        secondaryButtonText = stringResource(R.string.profile_call),
        onPrimaryButtonClick = onNavigateToChat,
        onSecondaryButtonClick = { context.dialPhoneNumber(phone) }
    ) {
        Column {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "Или напишите нам на почту",
                style = MFoodTheme.typography.bodyMd,
                color = MFoodTheme.colors.contentSecondary
            )
            // Shown as plain text in the link colour; it has no click handler of its own.
            Text(
                text = stringResource(R.string.feedback_email),
                style = MFoodTheme.typography.labelMd,
                color = MFoodTheme.colors.contentBrandLink,
                modifier = Modifier
                    .padding(top = 12.dp)
            )
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Renders the sheet open with no-op callbacks.
 */
@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        ContactUsBottomSheet(
            visible = true,
            dismiss = {},
            onNavigateToChat = {},
            phone = "+10000000000"
        )
    }
}

/*
 * Shows a rounded purple card holding an info icon with a title line above a full-width button
 * whose label includes a support phone number. The number is read once from string resources and
 * used twice, for the button text and for the click action, which passes it to the context's
 * dialPhoneNumber extension. The click lambda is remembered against the context and the number.
 */
package com.zenretec.myfood.features.auth.ui.code.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.R
import com.zenretec.myfood.core.extensions.dialPhoneNumber
import com.zenretec.myfood.resources.components.HorizontalSpacer
import com.zenretec.myfood.resources.components.VerticalSpacer
import com.zenretec.myfood.resources.themes.MFoodTheme
import com.zenretec.myfood.resources.themes.tokens.PrimitiveTokens

@Composable
internal fun CodeNotification(
    modifier: Modifier = Modifier,
) {
    // Since one value feeds both the label and the dial action, the number shown always matches
    // the number dialed.
    val phone = stringResource(R.string.code_notification_contacts_phone)
    val context = LocalContext.current

    // Padding is applied after background, so the rounded fill spans the padded area while content
    // sits 8dp in from the sides, 12dp from the top and 8dp from the bottom.
    Column(
        modifier =
        modifier
            .fillMaxWidth()
            .background(PrimitiveTokens.Purple50, RoundedCornerShape(16.dp))
            .padding(horizontal = 8.dp)
            .padding(top = 12.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
        ) {
            // A null contentDescription keeps the icon out of accessibility announcements, leaving
            // the title text to carry the meaning.
            Icon(
                painter = painterResource(R.drawable.ic_info),
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.Top),
                tint = MFoodTheme.colors.contentSystemError,
            )

            HorizontalSpacer(8.dp)

            Text(
                text = stringResource(R.string.code_notification_title),
                color = MFoodTheme.colors.contentPrimary,
                style = MFoodTheme.typography.bodySm,
            )
        }

        VerticalSpacer(8.dp)

        // Keying remember on context and phone reuses one lambda across recompositions and builds
        // a new one only when either key changes.
        val onClick = remember(context, phone) {
            { context.dialPhoneNumber(phone) }
        }

        Button(
            onClick = onClick,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(40.dp),
            shape = RoundedCornerShape(8.dp),
            colors =
                ButtonDefaults.buttonColors(
                    containerColor = MFoodTheme.colors.bgBase,
                ),
        ) {
            // The phone string is passed as a format argument to the button label resource.
            Text(
                text = stringResource(R.string.code_notification_button, phone),
                color = MFoodTheme.colors.contentPrimary,
                style = MFoodTheme.typography.labelMd,
            )
        }
    }
}

@Preview
@Composable
private fun Preview(){
    // The component reads colors and typography from MFoodTheme, so the preview wraps it in the
    // theme.
    MFoodTheme {
        CodeNotification()
    }
}

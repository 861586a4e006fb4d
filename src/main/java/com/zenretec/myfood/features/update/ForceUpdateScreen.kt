/*
 * Renders a screen telling the user an update is required: an illustration, a centred title and
 * subtitle from string resources, and a button that opens the app's store listing through the
 * openAppInStore extension on the current Context. The composable takes no parameters and holds no
 * state, so everything it shows comes from resources and MFoodTheme. Preview wraps it in
 * MFoodTheme because the screen reads the theme's colours and typography.
 */
package com.zenretec.myfood.features.update

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.R
import com.zenretec.myfood.core.extensions.openAppInStore
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun ForceUpdateScreen() {
    // The Context is read here during composition because the button's click lambda runs later,
    // outside composition, where LocalContext cannot be read.
    val context = LocalContext.current
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(top = 107.dp)
                .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With a null contentDescription, accessibility services treat the image as decorative, so
        // the title below carries the message.
        Image(
            painter = painterResource(R.drawable.necessary_update),
            contentDescription = null,
            modifier =
                Modifier.size(
                    240.dp,
                ),
        )
        Spacer(Modifier.height(20.dp))
        Text(
            text = stringResource(R.string.force_update_title),
            color = MFoodTheme.colors.contentPrimary,
            textAlign = TextAlign.Center,
            style = MFoodTheme.typography.titleLg,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.force_update_subtitle),
            color = MFoodTheme.colors.contentTertiary,
            textAlign = TextAlign.Center,
            style = MFoodTheme.typography.bodyLg,
        )
        Spacer(Modifier.height(16.dp))
        // The extra 12dp of horizontal padding adds to the column's 32dp, which puts the button
        // 44dp in from each screen edge.
        MFoodButton(
            text = stringResource(R.string.force_update_button),
            onClick = {
                context.openAppInStore()
            },
            modifier =
                Modifier.padding(
                    horizontal = 12.dp,
                ),
        )
    }
}

@Composable
private fun Preview() {
    MFoodTheme {
        ForceUpdateScreen()
    }
}

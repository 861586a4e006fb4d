/*
 * Shows the profile contacts screen. ContactsScreen collects ContactsViewModel state with
 * lifecycle awareness and hands it to the stateless ContactsScreenContent, which lays out contact
 * rows inside a SubscreenScaffold. Tapping the phone row dials state.phone, and tapping the
 * service row opens a mailto intent for the service address. A chat button is added only for
 * logged-in users. Back and chat navigation are left to callbacks supplied by the caller.
 */
package com.zenretec.myfood.features.profile.ui.contacts

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zenretec.myfood.R
import com.zenretec.myfood.core.extensions.dialPhoneNumber
import com.zenretec.myfood.features.profile.ui.components.SubscreenScaffold
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.MFoodListItem
import com.zenretec.myfood.resources.themes.MFoodTheme
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun ContactsScreen(
    onNavigateToBack: () -> Unit,
    onNavigateToChat: () -> Unit,
    model: ContactsViewModel = koinViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and each new emitted state
    // recomposes the content through the delegate.
    val state by model.state.collectAsStateWithLifecycle()
    ContactsScreenContent(state, onNavigateToBack, onNavigateToChat)
}

@Composable
fun ContactsScreenContent(
    state: ContactsState,
    onNavigateToBack: () -> Unit,
    onNavigateToChat: () -> Unit,
) {
    val context = LocalContext.current
    // Read here because stringResource is composable and cannot be called inside the onClick
    // lambda below, and the same value feeds both the row title and the mailto URI.
    val serviceEmail = stringResource(R.string.contacts_service)

    SubscreenScaffold(
        title = stringResource(R.string.contacts_title),
        onNavigateToBack = onNavigateToBack,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The phone number comes from state, and only its caption comes from resources.
            val label = stringResource(R.string.contacts_phone_label)

            Spacer(modifier = Modifier.height(28.dp))
            MFoodListItem(
                title = state.phone,
                subtitle = label,
                trailingIcon = R.drawable.ic_chevrone_right,
                onClick = {
                    context.dialPhoneNumber(state.phone)
                },
            )
            MFoodListItem(
                title = serviceEmail,
                subtitle = stringResource(R.string.contacts_service_label),
                trailingIcon = R.drawable.ic_chevrone_right,
                onClick = {
                    val intent = Intent(Intent.ACTION_SENDTO).apply {
                        // ACTION_SENDTO with a mailto: URI asks the system only for apps that
                        // handle email addresses.
                        data = Uri.parse("mailto:$serviceEmail")
                    }
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // No email app is installed, so there is nothing to open.
                    }
                },
            )
            // This row has no onClick or trailingIcon, so it only displays text, as do the address
            // and legal rows.
            MFoodListItem(
                title = stringResource(R.string.contacts_mail),
                subtitle = stringResource(R.string.contacts_mail_label),
            )
            MFoodListItem(
                title = state.address,
                subtitle = stringResource(R.string.contacts_address_label),
            )
            MFoodListItem(
                title = stringResource(R.string.contacts_legal),
                subtitle = stringResource(R.string.contacts_legal_label),
            )
            Spacer(modifier = Modifier.height(32.dp))
            // When isLoggedIn is false, the column ends with the 32 dp spacer and there is no
            // route to chat from this screen.
            if (state.isLoggedIn) {
                MFoodButton(
                    text = stringResource(R.string.contacts_chat),
                    onClick = onNavigateToChat,
                    modifier = Modifier
                        .height(48.dp)
                        .padding(horizontal = 20.dp),
                )
            }
        }
    }
}

@Preview
@Composable
private fun Preview() {
  MFoodTheme {
    // Fixed state and no-op callbacks let the preview render without a view model or Koin.
    ContactsScreenContent(
      ContactsState(
        isLoggedIn = true,
        phone = "8 (800) 000-00-00",
        email = "info@company.example",
        address = "000000, г. Город, ул. Примерная, д. 1",
      ),
      {},
      {},
    )
  }
}

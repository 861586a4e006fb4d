/*
 * Shows a chat icon button with a brand-colored badge holding the unread count. A local broadcast
 * receiver keeps the count current, and it lives only as long as this composable stays in
 * composition.
 */
package com.zenretec.myfood.resources.components

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenretec.myfood.R
import com.zenretec.myfood.app.MFoodApp
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Chat button with the count of unread chat messages, which MFoodApp broadcasts locally.
 */
@Composable
fun MFoodChatIcon(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Seeded from MFoodApp's last known count so the badge is right before any broadcast arrives;
    // remember keeps the value across recompositions.
    var unread by remember { mutableIntStateOf(MFoodApp.lastUnreadMessagesCount) }
    // Keyed on context: a new context unregisters the old receiver and registers a fresh one, and
    // leaving composition unregisters it through onDispose.
    DisposableEffect(context) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Writing the state triggers recomposition. An intent without the extra reads as
                // 0, which hides the badge.
                unread = intent.getIntExtra(MFoodApp.UNREAD_MESSAGES_BROADCAST_KEY, 0)
            }
        }
        val manager = LocalBroadcastManager.getInstance(context)
        // LocalBroadcastManager delivers only broadcasts sent within this process with this exact
        // action.
        manager.registerReceiver(receiver, IntentFilter(MFoodApp.UNREAD_MESSAGES_BROADCAST))
        onDispose { manager.unregisterReceiver(receiver) }
    }
    BadgedBox(
        badge = {
            if (unread > 0) {
                // Drawn only for a positive count; zero or a negative count leaves the icon bare.
                Badge(
                    containerColor = MFoodTheme.colors.bgBrand,
                    contentColor = MFoodTheme.colors.contentPrimaryInv,
                ) { Text(unread.toString(), style = MFoodTheme.typography.labelXs) }
            }
        },
        modifier = modifier,
    ) {
        IconButton(onClick = onClick) {
            Icon(
                painter = painterResource(R.drawable.ic_chat),
                contentDescription = null,
                tint = MFoodTheme.colors.contentPrimary,
            )
        }
    }
}

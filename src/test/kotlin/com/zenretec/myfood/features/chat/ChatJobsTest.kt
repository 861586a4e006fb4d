/*
 * Two Robolectric tests check the support chat and push handling from the app's side. The first
 * logs in, launches MFoodActivity, waits until ThreadsLib holds a user built from the repository's
 * user, then drives the library's unread listener by hand and checks that the badge, the chat icon
 * and logout follow it. The second builds PushFcmIntentService directly, feeds it a token and two
 * RemoteMessages, and reads the results from the shadowed NotificationManager, the saved
 * notification intent and the log. Neither test touches the other's state.
 */
package com.zenretec.myfood.features.chat

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import cloud.mindbox.mobile_sdk.Mindbox
import com.google.firebase.messaging.RemoteMessage
import com.zenretec.myfood.R
import com.zenretec.myfood.app.MFoodActivity
import com.zenretec.myfood.app.MFoodApp
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.core.notifications.PushFcmIntentService
import com.zenretec.myfood.testing.AppRule
import com.zenretec.myfood.testing.await
import im.threads.ui.ChatCenterPushMessageHelper
import im.threads.ui.activities.ChatActivity
import im.threads.ui.core.ThreadsLib
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** Jobs 34-35: the support chat with its unread badge, and push messages. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h900dp")
class ChatJobsTest {
    /**
     * Order 0 makes AppRule the outer rule, so its setup runs before the compose rule's and its
     * teardown after.
     */
    @get:Rule(order = 0) val app = AppRule()
    /**
     * An empty compose rule sets no content of its own; the tests launch the activity with
     * ActivityScenario and the rule finds that activity's compose hierarchy.
     */
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * Maps the boolean onto the nullable form await takes: false becomes null and true stays true,
     * so await gets a non-null value only once the check holds.
     */
    private fun awaitTrue(check: () -> Boolean) = await { check().takeIf { it } }

    @Test
    fun `the logged-in user is registered, the badge follows the unread count, the icon opens the chat, logout resets it`() {
        // Logged in before launch, so the activity starts in the logged-in state and registers the
        // chat user.
        app.logIn()
        ActivityScenario.launch(MFoodActivity::class.java).use { scenario ->
            val user = runBlocking { app.get<UserRepository>().getUser().first { it != null }!! }
            // The chat client id is "MF-" followed by the user id, so a user with id 1 becomes
            // "MF-1".
            awaitTrue { ThreadsLib.getInstance().user?.clientId == "MF-" + user.id }
            assertEquals(user.name, ThreadsLib.getInstance().user?.userName)

            compose.await(hasText(app.string(R.string.destination_top_order)))
            compose.onNodeWithText(app.string(R.string.destination_top_order)).performClick()
            // Calls the listener the app registered, in place of the chat library; !! fails the
            // test if no listener was set.
            ThreadsLib.getInstance().config.unreadMessagesCountListener!!.onUnreadMessagesCountChanged(3)
            compose.await(hasText("3"))
            // The unmerged tree keeps the badge text as its own node, so the clickable node beside
            // it, the chat icon, can be picked by that sibling.
            compose.onNode(hasClickAction() and hasAnySibling(hasText("3")), useUnmergedTree = true).performClick()
            scenario.onActivity {
                // Robolectric only records the intent, so nextStartedActivity shows which activity
                // the tap asked for.
                assertEquals(ChatActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className)
            }

            app.get<AuthRepository>().logout()
            // Logout resets the count the app keeps in MFoodApp.
            awaitTrue { MFoodApp.lastUnreadMessagesCount == 0 }
            // With the clock advancing itself, recomposition can run while waitUntil polls, so the
            // badge can disappear.
            compose.mainClock.autoAdvance = true
            compose.waitUntil(5_000) { compose.onAllNodes(hasText("3")).fetchSemanticsNodes().isEmpty() }
        }
    }

    @Test
    fun `push service passes the token on, shows chat pushes that open the chat, hands the rest to Mindbox`() {
        // create() runs the service's onCreate, which the handlers below rely on.
        val service = Robolectric.buildService(PushFcmIntentService::class.java).create().get()
        service.onNewToken("token-1")
        assertEquals("token-1", Mindbox.pushToken)
        // The helper is a private field, read by reflection to check that the token reached it as
        // well.
        val helper = PushFcmIntentService::class.java.getDeclaredField("chatCenterPushMessageHelper")
            .apply { isAccessible = true }.get(service) as ChatCenterPushMessageHelper
        assertEquals("token-1", helper.fcmToken)

        val notifications = shadowOf(app.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // A message carrying this key is expected to reach the chat helper and show as a
        // notification.
        service.onMessageReceived(RemoteMessage.Builder("chat").addData("ednaEncodingMethod", "none").addData("body", "Hello").build())
        val notification = notifications.allNotifications.single()
        assertEquals("Hello", shadowOf(notification).contentText)
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Uri.parse("mfood://open?screen=chat"), intent.data)
        // Launching with the notification's own intent checks that the deep link leads on to
        // ChatActivity.
        ActivityScenario.launch<MFoodActivity>(intent).use { scenario ->
            scenario.onActivity {
                assertEquals(ChatActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className)
            }
        }

        service.onMessageReceived(RemoteMessage.Builder("ads").addData("body", "Sale").build())
        // Still one notification: the message without the chat key is not shown by the app.
        assertEquals(1, notifications.allNotifications.size)
        assert(ShadowLog.getLogsForTag("MindboxStub").any { it.msg.contains("Sale") })
    }
}

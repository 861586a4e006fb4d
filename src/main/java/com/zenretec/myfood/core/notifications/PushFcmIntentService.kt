/*
 * Receives Firebase Cloud Messaging events and decides who handles each one. New tokens go to the
 * chat helper and are registered with Mindbox. A message counts as a chat push only when its data
 * map has non-empty "ednaEncodingMethod" and "body" entries. Its body then becomes the text of a
 * local notification that opens MFoodActivity on the chat deep link. Every other message is passed
 * to Mindbox.handleRemoteMessage, and a false result from that call is only logged.
 */
package com.zenretec.myfood.core.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.util.Log

import androidx.core.app.NotificationCompat

import cloud.mindbox.mindbox_firebase.MindboxFirebase
import cloud.mindbox.mobile_sdk.Mindbox

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zenretec.myfood.R
import com.zenretec.myfood.app.MFoodActivity

import im.threads.ui.ChatCenterPushMessageHelper

class PushFcmIntentService : FirebaseMessagingService() {
    /**
     * Holds the current FCM token for the chat library; onNewToken overwrites it each time
     * Firebase issues a new token.
     */
    private val chatCenterPushMessageHelper: ChatCenterPushMessageHelper = ChatCenterPushMessageHelper()
    companion object {
        private const val TAG = "PushService"
    }

    override fun onNewToken(token: String) {
        chatCenterPushMessageHelper.fcmToken = token
        Log.d("PushService", "new push token FCM $token")
        Mindbox.updatePushToken(
            applicationContext,
            token,
            MindboxFirebase,
        )
        Log.d("mindbox", token)
        super.onNewToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("PushService", "new MessageReceived ${remoteMessage.data}")
        super.onMessageReceived(remoteMessage)

        val smallIcon = R.drawable.ic_notification

        // Chat pushes carry an encoding method and a body; everything else goes to Mindbox
        if (remoteMessage.data["ednaEncodingMethod"]?.isNotEmpty() == true &&
            remoteMessage.data["body"]?.isNotEmpty() == true
        ) {
            // The condition above has already checked that "body" is present and non-empty, so
            // this cast cannot fail.
            sendNotification(remoteMessage.data["body"] as String)
        } else if (!Mindbox.handleRemoteMessage(
                applicationContext,
                remoteMessage,
                "My Food",
                "My Food Notifications",
                smallIcon,
                MFoodActivity::class.java,
                "My Food Ads",
                emptyMap()
            )
        ) {
            // When Mindbox returns false, no notification is shown for the message; the failure is
            // only written to the log.
            Log.e("MindBox Remote Message", "Error in Mindbox.handleRemoteMessage")
        }


    }

    private fun sendNotification(messageBody: String) {
        val intent = Intent(this, MFoodActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            data=Uri.parse("mfood://open?screen=chat")
        }

        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            this,
            0 /*request code*/,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val channelId = "fcm_default_channel"
        val defaultSoundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("\u041c\u043e\u044f \u0435\u0434\u0430")
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
            .setVibrate(longArrayOf(1, 2, 3))
            .setSilent(false)

        val notificationManager: NotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager


        // Android keeps an existing channel's user settings when the same ID is created again, so
        // this can run before every notify.
        val channel =
            NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT)
        notificationManager.createNotificationChannel(channel)

        // The notification ID is always 0, so each chat message replaces the previous one instead
        // of adding a new entry.
        notificationManager.notify(0, notificationBuilder.build())
    }
}

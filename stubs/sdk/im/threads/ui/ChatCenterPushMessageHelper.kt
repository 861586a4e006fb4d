// Stand-in for the chat SDK's push helper: keeps the push token.
package im.threads.ui

class ChatCenterPushMessageHelper {
    var fcmToken: String? = null
}

// Stand-in for the chat SDK's configuration builder; the settings are kept, no connection is made.
package im.threads.ui.config

import android.content.Context
import im.threads.business.core.UnreadMessagesCountListener

class ConfigBuilder(val context: Context) {
    var attachmentsEnabled = false
        private set
    var debugLoggingEnabled = false
        private set
    var serverBaseUrl: String? = null
        private set
    var datastoreUrl: String? = null
        private set
    var threadsGateUrl: String? = null
        private set
    var threadsGateProviderUid: String? = null
        private set
    var keepSocketActive = false
        private set
    var notificationImportance = 0
        private set
    var unreadMessagesCountListener: UnreadMessagesCountListener? = null
        private set
    var newChatCenterApi = false
        private set

    fun showAttachmentsButton() = apply { attachmentsEnabled = true }

    fun isDebugLoggingEnabled(enabled: Boolean) = apply { debugLoggingEnabled = enabled }

    fun serverBaseUrl(url: String) = apply { serverBaseUrl = url }

    fun datastoreUrl(url: String) = apply { datastoreUrl = url }

    fun threadsGateUrl(url: String) = apply { threadsGateUrl = url }

    fun threadsGateProviderUid(uid: String) = apply { threadsGateProviderUid = uid }

    fun keepSocketActive(keep: Boolean) = apply { keepSocketActive = keep }

    fun setNotificationImportance(importance: Int) = apply { notificationImportance = importance }

    fun unreadMessagesCountListener(listener: UnreadMessagesCountListener) = apply { unreadMessagesCountListener = listener }

    fun setNewChatCenterApi() = apply { newChatCenterApi = true }
}

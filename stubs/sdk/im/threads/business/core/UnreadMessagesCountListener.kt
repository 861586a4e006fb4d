// Stand-in for the chat SDK's unread-count listener.
package im.threads.business.core

interface UnreadMessagesCountListener {
    fun onUnreadMessagesCountChanged(unreadMessagesCount: Int)
}

// Stand-in for the chat SDK's message store.
package im.threads.business.secureDatabase

import im.threads.business.models.ChatItem

interface DatabaseHolder {
    fun getMessagesWithOutdatedStatus(messageIds: List<String>): List<ChatItem?>

    fun addMessages(items: List<ChatItem?>, threadId: String?)
}

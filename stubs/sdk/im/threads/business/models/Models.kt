// Stand-in for the chat SDK's chat item models (what ReadMessagesController reads).
package im.threads.business.models

interface ChatItem

enum class MessageStatus(val code: Int) {
    SENDING(0),
    SENT(1),
    DELIVERED(2),
    READ(3),
}

class Message(
    val ownMessage: Boolean,
    val timeStamp: Long,
    var messageStatus: MessageStatus,
) : ChatItem

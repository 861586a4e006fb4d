/*
 * Collects IDs of messages the user has read and sends them to the backend from a background loop,
 * then updates the stored statuses of those messages. markMessagesAsRead adds IDs to a shared
 * queue and starts the loop when none is running. Each pass of the loop sends a snapshot of the
 * queue, and on success moves those IDs into the sent set and launches updateInDatabase. Both sets
 * are only touched while holding the sendQueue lock.
 */
package im.threads.business

import im.threads.business.chatUpdates.ChatUpdateProcessor
import im.threads.business.logger.LoggerEdna
import im.threads.business.models.ChatItem
import im.threads.business.models.Message
import im.threads.business.models.MessageStatus
import im.threads.business.rest.queries.BackendApi
import im.threads.business.secureDatabase.DatabaseHolder
import im.threads.business.transport.TransportException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ReadMessagesController(private val database: DatabaseHolder, private val chatUpdateProcessor: ChatUpdateProcessor) {
    /**
     * Every startObserve call replaces this scope. After a cancel it stays non-null but inactive,
     * and markMessagesAsRead checks for that state.
     */
    private var coroutineScope: CoroutineScope? = null
    private val sendQueue: HashSet<String> = hashSetOf()
    /**
     * Entries are only ever added here, so an ID sent once is dropped from later requests for the
     * life of this controller.
     */
    private val alreadySentMessages: HashSet<String> = hashSetOf()

    fun markMessagesAsRead(messages: List<String?>?) {
        // A null list does nothing and null IDs are dropped. The log line below still prints the
        // unfiltered list.
        messages?.filterNotNull()?.let {
            LoggerEdna.info("ReadMessagesController. Request to send the read messages: [${messages.joinToString()}]")
            // оставляем в списке отправки только те сообщения, что еще не отправляли
            synchronized(sendQueue) { sendQueue += it.toMutableList().apply { removeAll(alreadySentMessages.toList()) } }
            // Starts the loop if none was ever started or the last one was cancelled.
            if (coroutineScope == null || coroutineScope?.isActive == false) {
                startObserve()
            }
        }
    }

    /**
     * Returns a copy, so callers cannot change the queue and do not see later changes to it.
     */
    val queuedReadMessages: List<String>
        get() = synchronized(sendQueue) { sendQueue.toList() }

    fun startObserve() {
        // Cancelling the old scope first keeps this controller to at most one loop sending the
        // same queue.
        coroutineScope?.cancel()
        coroutineScope = CoroutineScope(Dispatchers.IO)

        LoggerEdna.info("ReadMessagesController. Starting observer of read messages sending")
        coroutineScope?.launch {
            while (isActive) {
                // The request is sent from a copy, so the lock is not held during the network call
                // and new IDs can be queued meanwhile.
                val messages = synchronized(sendQueue) { sendQueue.toList() }

                if (messages.isNotEmpty()) {
                    val currentTimeMillis = System.currentTimeMillis()
                    LoggerEdna.info("ReadMessagesController. Sending read messages: [${messages.joinToString()}]")
                    try {
                        // Any exception from this call goes to the catch below with the queue
                        // unchanged, so the same IDs are sent again on the next pass.
                        BackendApi.get().markMessageAsRead(messages)?.execute()

                        // The database update runs as its own coroutine, so the loop does not wait
                        // for it.
                        updateInDatabase(messages)
                        synchronized(sendQueue) {
                            // Only the snapshot IDs are removed. IDs added during the request stay
                            // queued for the next pass.
                            alreadySentMessages.addAll(messages)
                            // удаляем из списка отправки те сообщения, что успешно отправлены. Те, что не отправились остаются. Скорее всего в случае плохого интернета они отправятся позже
                            sendQueue.removeAll(messages)
                        }
                        //Минимальная задержка перед следующим запросом
                        val duration = System.currentTimeMillis() - currentTimeMillis
                        // Keeps request starts at least one second apart. A request that took 300
                        // ms is followed by a 700 ms wait, and one that took 1200 ms by no wait.
                        if (duration < 1000L) {
                            delay(1000L - duration)
                        }
                    } catch (exception: Exception) {
                        LoggerEdna.info("RestQuery", "error on messages read : [${messages.joinToString()}]")
                        // Uses the localized text, and falls back to message when the localized
                        // text is null or blank.
                        val errorMessage = if (exception.localizedMessage.isNullOrBlank()) {
                            exception.message
                        } else {
                            exception.localizedMessage
                        }
                        chatUpdateProcessor.postError(TransportException(message = errorMessage))
                    }
                } else {
                    // При отсутствии сообщений для отправки - ждем 1 секунду до следующей проверки
                    delay(1000L)
                }
            }
        }
    }

    fun stopObserve() {
        LoggerEdna.info("ReadMessagesController. Stopping observer of read messages sending")
        // The scope field is kept, so isActive becomes false and the next markMessagesAsRead
        // restarts the loop.
        coroutineScope?.cancel()
    }

    private fun updateInDatabase(messages: List<String>) {
        // The update is launched in the loop's scope, so stopObserve also cancels any pending
        // update.
        coroutineScope?.launch {
            try {
                val messagesWithOutdatedStatus: List<ChatItem?> = database.getMessagesWithOutdatedStatus(messages)
                if (messagesWithOutdatedStatus.isNotEmpty()) {
                    messagesWithOutdatedStatus.forEachIndexed { index, item ->
                        if (item is Message) {
                            // Own messages whose status code is at least DELIVERED and below READ
                            // become READ. All other messages keep their status here.
                            if (item.ownMessage && item.messageStatus.code >= MessageStatus.DELIVERED.code
                                && item.messageStatus.code < MessageStatus.READ.code
                            ) {
                                item.messageStatus = MessageStatus.READ
                            }
                            var lastOwnMessage: Message? = null
                            // Scans from the end of the loaded list to find the last own Message.
                            // This search runs again for each Message item and gives the same
                            // result each time.
                            for (i in messagesWithOutdatedStatus.indices.reversed()) {
                                val chatItem = messagesWithOutdatedStatus[i]
                                if (chatItem is Message) {
                                    if (chatItem.ownMessage) {
                                        lastOwnMessage = chatItem
                                        break
                                    }
                                }
                            }
                            if (lastOwnMessage != null) {
                                for (i in messagesWithOutdatedStatus.indices.reversed()) {
                                    val chatItem = messagesWithOutdatedStatus[i]
                                    if (chatItem is Message) {
                                        // Marks incoming messages that are no older than that own
                                        // message as READ. For example, if the last own message
                                        // has timestamp 100, incoming messages at 100 and 150
                                        // become READ, but one at 90 does not.
                                        if (!chatItem.ownMessage && chatItem.timeStamp >= lastOwnMessage.timeStamp) {
                                            chatItem.messageStatus = MessageStatus.READ
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Saves the whole loaded list, whether or not any status changed.
                database.addMessages(messagesWithOutdatedStatus, null)
            } catch (exception: java.lang.Exception) {
                // Failures are only logged. The IDs have already left the send queue, so this
                // update is not retried.
                LoggerEdna.info("ERROR in readMessagesController updateInDatabase(): " + (exception.message ?: ""))
            }
        }
    }
}

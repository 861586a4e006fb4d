// Stand-in for the chat SDK's update channel (errors only).
package im.threads.business.chatUpdates

import im.threads.business.transport.TransportException

interface ChatUpdateProcessor {
    fun postError(error: TransportException)
}

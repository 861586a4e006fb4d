// Stand-in for the chat SDK's transport error.
package im.threads.business.transport

class TransportException(message: String?) : Exception(message)

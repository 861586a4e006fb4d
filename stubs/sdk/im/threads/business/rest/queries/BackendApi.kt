// Stand-in for the chat SDK's REST API: there is no chat server, so no request is made.
package im.threads.business.rest.queries

import retrofit2.Call

interface BackendApi {
    fun markMessageAsRead(messageIds: List<String>): Call<Unit>?

    companion object {
        private val offline = object : BackendApi {
            override fun markMessageAsRead(messageIds: List<String>): Call<Unit>? = null
        }

        fun get(): BackendApi = offline
    }
}

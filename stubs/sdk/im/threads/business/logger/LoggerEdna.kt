// Stand-in for the chat SDK's logger.
package im.threads.business.logger

import android.util.Log

object LoggerEdna {
    fun info(message: String) {
        Log.i("LoggerEdna", message)
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }
}

// Stand-in for the chat SDK's entry point: holds the configuration, themes and user; no server.
package im.threads.ui.core

import android.util.Log
import im.threads.business.UserInfoBuilder
import im.threads.ui.ChatStyle
import im.threads.ui.config.ConfigBuilder

class ThreadsLib private constructor(val config: ConfigBuilder) {
    var lightTheme: ChatStyle? = null
        private set
    var darkTheme: ChatStyle? = null
        private set
    var user: UserInfoBuilder? = null
        private set

    fun applyLightTheme(style: ChatStyle) {
        lightTheme = style
    }

    fun applyDarkTheme(style: ChatStyle) {
        darkTheme = style
    }

    fun initUser(userInfo: UserInfoBuilder, forceRegistration: Boolean) {
        user = userInfo
        Log.i("ThreadsLibStub", "user ${userInfo.clientId} ${userInfo.userName}")
    }

    companion object {
        @Volatile
        private var instance: ThreadsLib? = null

        fun init(config: ConfigBuilder) {
            instance = ThreadsLib(config)
        }

        fun getInstance(): ThreadsLib = checkNotNull(instance) { "ThreadsLib.init was not called" }

        internal fun instanceOrNull(): ThreadsLib? = instance
    }
}

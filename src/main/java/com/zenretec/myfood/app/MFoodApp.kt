package com.zenretec.myfood.app

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cloud.mindbox.mindbox_firebase.MindboxFirebase
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.MindboxConfiguration
import com.google.gson.Gson
import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.di.appModule
import com.zenretec.myfood.core.di.calendarModule
import com.zenretec.myfood.core.di.cardModule
import com.zenretec.myfood.core.di.discountModule
import com.zenretec.myfood.core.di.paymentModule
import com.zenretec.myfood.core.di.polygonsModule
import com.zenretec.myfood.core.di.regionModule
import com.zenretec.myfood.core.di.userModule
import com.zenretec.myfood.core.di.versionModule
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.features.address.di.addressModule
import com.zenretec.myfood.features.auth.di.authModule
import com.zenretec.myfood.features.checkout.di.checkoutModule
import com.zenretec.myfood.features.main.di.rationModule
import com.zenretec.myfood.features.onboarding.di.onboardingModule
import com.zenretec.myfood.features.order.di.orderModule
import com.zenretec.myfood.features.profile.di.profileModule
import com.zenretec.myfood.features.program.di.programModule
import com.zenretec.myfood.features.splash.di.splashModule
import com.yandex.mapkit.MapKitFactory
import im.threads.business.UserInfoBuilder
import im.threads.business.core.UnreadMessagesCountListener
import im.threads.ui.ChatStyle
import im.threads.ui.config.ConfigBuilder
import im.threads.ui.core.ThreadsLib
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.startKoin

class MFoodApp : Application() {

    companion object {
        @Volatile
        var lastUnreadMessagesCount: Int = 0

        const val UNREAD_MESSAGES_BROADCAST = "UNREAD_MESSAGES_BROADCAST"
        const val UNREAD_MESSAGES_BROADCAST_KEY = "UNREAD_MESSAGES_BROADCAST_KEY"
    }

    val localBroadcastManager: LocalBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(applicationContext)
    }

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidLogger()
            androidContext(this@MFoodApp)
            modules(
                appModule,
                userModule,
                regionModule,
                authModule,
                rationModule,
                onboardingModule,
                profileModule,
                programModule,
                checkoutModule,
                splashModule,
                calendarModule,
                polygonsModule,
                polygonsModule,
                cardModule,
                paymentModule,
                versionModule,
                orderModule,
                addressModule,
                discountModule,
            )
        }
        initMindbox()
        initAppMetrica()
        initYandexMaps()
        initEdna()
    }

    private val authRepository: AuthRepository by inject()
    private val userRepository: UserRepository by inject()

    @OptIn(KoinInternalApi::class)
    private fun initEdna() {
        ThreadsLib.init(
            ConfigBuilder(applicationContext).apply {
                showAttachmentsButton()
                isDebugLoggingEnabled(false)
                serverBaseUrl("https://chat.example/")
                datastoreUrl("https://chat.example/files/")
                threadsGateUrl("wss://chat.example/socket")
                threadsGateProviderUid("Y29tLm15Zm9vZC5teWZvb2Q=")
                keepSocketActive(true)
                setNotificationImportance(NotificationManager.IMPORTANCE_HIGH)
                unreadMessagesCountListener(object : UnreadMessagesCountListener {
                    override fun onUnreadMessagesCountChanged(unreadMessagesCount: Int) {
                        lastUnreadMessagesCount = unreadMessagesCount
                        localBroadcastManager.sendBroadcast(
                            Intent(UNREAD_MESSAGES_BROADCAST).apply {
                                putExtra(UNREAD_MESSAGES_BROADCAST_KEY, unreadMessagesCount)
                            }
                        )
                    }
                })

                setNewChatCenterApi()
            }
        )
        ThreadsLib.getInstance().apply {
            applyLightTheme(mainChatTheme)
            applyDarkTheme(mainChatTheme)
        }

        // Reset the unread counter when the user logs out
        authRepository.isLoggedInFlow()
            .distinctUntilChanged()
            .onEach { loggedIn ->
                if (!loggedIn) {
                    lastUnreadMessagesCount = 0
                    localBroadcastManager.sendBroadcast(
                        Intent(UNREAD_MESSAGES_BROADCAST).apply {
                            putExtra(UNREAD_MESSAGES_BROADCAST_KEY, 0)
                        }
                    )
                }
            }
            .launchIn(CoroutineScope(SupervisorJob()))

        // Register the logged-in user with the chat
        authRepository.isLoggedInFlow()
            .distinctUntilChanged()
            .filter { it }
            .flatMapLatest { userRepository.getUser() }
            .filterNotNull()
            .onEach { user ->
                ThreadsLib.getInstance().initUser(
                    UserInfoBuilder("MF-" + user.id)
                        .setUserName(user.name)
                        .setClientData(getKoinScope().get<Gson>().toJson(user))
                        .setAppMarker("com-myfood-myfood"),
                    true,
                )
            }
            .launchIn(CoroutineScope(SupervisorJob()))
    }

    private val mainChatTheme: ChatStyle
        get() = EdnaChatStyle(applicationContext).getChatStyle()

    private fun initYandexMaps() {
        MapKitFactory.setApiKey("YOUR_MAPKIT_API_KEY")
        MapKitFactory.setLocale("ru_RU")
        MapKitFactory.initialize(this)
    }

    private fun initMindbox() {
        val configuration = MindboxConfiguration.Builder(
            applicationContext, "api.mindbox.ru", "YOUR_MINDBOX_ENDPOINT_ID"
        )
            .shouldCreateCustomer(true)
            .subscribeCustomerIfCreated(true)
            .build()

        Mindbox.init(
            this,
            configuration,
            listOf(MindboxFirebase)
        )

        Mindbox.subscribeDeviceUuid { deviceTokenResult ->
            Log.i("MindboxDeviceUUID", deviceTokenResult)
        }
    }

    private fun initAppMetrica() {
        val config = AppMetricaConfig.newConfigBuilder(BuildConfig.APPMETRICA_API_KEY).build()
        AppMetrica.activate(this, config)
    }
}

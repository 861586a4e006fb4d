/*
 * Hosts the app's whole Compose UI in one activity and connects three app-wide concerns to it. A
 * MainViewModel session loop runs while the activity is started and emits events, and
 * NeedForceUpdate switches navigation to the force-update graph. The CloudPayments launcher is
 * registered when the activity is constructed and reaches composables through
 * LocalCloudPaymentsLauncher, while payment results go to whichever callback a screen set last.
 * Chat links are handled on a fresh start and on each new intent, but not on recreation.
 */
@file:JvmName("MFoodActivityKt")

package com.zenretec.myfood.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.shouldShowRationale
import com.zenretec.myfood.core.navigation.DefaultCoreNavigator
import com.zenretec.myfood.core.navigation.Graphs
import com.zenretec.myfood.core.navigation.ObserveAsEvents
import com.zenretec.myfood.core.navigation.appStartGraph
import com.zenretec.myfood.core.navigation.forceUpdateGraph
import com.zenretec.myfood.core.navigation.handleNavigationAction
import com.zenretec.myfood.core.navigation.mainGraph
import com.zenretec.myfood.core.navigation.navigateToForceUpdate
import com.zenretec.myfood.core.navigation.openChat
import com.zenretec.myfood.resources.themes.MFoodTheme
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.cloudpayments.sdk.configuration.CloudpaymentsSDK
import ru.cloudpayments.sdk.configuration.PaymentConfiguration

/**
 * Null unless a provider supplies a launcher, so readers must handle null.
 */
val LocalCloudPaymentsLauncher =
    staticCompositionLocalOf<ActivityResultLauncher<PaymentConfiguration>?> { null }

/**
 * Also true before the first request, since no rationale is shown yet.
 */
@OptIn(ExperimentalPermissionsApi::class)
val PermissionState.isPermanentlyDenied: Boolean
    get() = !status.shouldShowRationale && !status.isGranted

/**
 * The only activity: one NavHost over the root graphs, driven by DefaultCoreNavigator.
 */
class MFoodActivity : ComponentActivity() {

    /**
     * Koin's viewModel() delegate resolves lazily and scopes the instance to this activity's
     * ViewModelStore, so it survives configuration changes.
     */
    private val mainViewModel: MainViewModel by viewModel()

    /**
     * Null until a screen sets a callback; while it is null, a payment result is dropped because
     * of the safe call below.
     */
    private var paymentResultCallback: ((CloudpaymentsSDK.Transaction) -> Unit)? = null

    /**
     * This is a property initializer because registerForActivityResult must run before the
     * activity reaches STARTED; registering later throws.
     */
    private val cloudPaymentsLauncher = registerForActivityResult(CloudpaymentsSDK.PaymentContract()) { transaction ->
        paymentResultCallback?.invoke(transaction)
    }

    /**
     * The screen that starts a payment sets this; the last one set gets the result.
     */
    fun setPaymentResultCallback(callback: (CloudpaymentsSDK.Transaction) -> Unit) {
        paymentResultCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // repeatOnLifecycle cancels the block on stop and runs it again on the next start, so
        // handleUserSession is re-entered after every return from the background.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mainViewModel.handleUserSession(this@MFoodActivity)
            }
        }
        // savedInstanceState is null only on a fresh start; after recreation the same launch
        // intent would otherwise open the chat a second time.
        if (savedInstanceState == null) openChatIfAsked(intent)
        setContent {
            MFoodTheme {
                val navController = rememberNavController()
                // remember keeps one navigator across recompositions, so the action observer below
                // and the graphs built in NavHost share the same instance.
                val navigator = remember { DefaultCoreNavigator(Graphs.AppStartGraph, navController) }
                // The force-update screen is final: a late step (e.g. the splash routing) cannot leave it.
                ObserveAsEvents(navigator.navigationActions) { action ->
                    val inForceUpdate = navController.currentDestination?.hierarchy?.any { it.hasRoute<Graphs.ForceUpdateGraph>() }
                    // currentDestination is null before NavHost sets its graph; inForceUpdate is
                    // then null rather than true, so early actions are still handled.
                    if (inForceUpdate != true) navController.handleNavigationAction(action)
                }
                // Keyed on Unit, the collection starts once when this composition enters and is
                // not restarted on recomposition.
                LaunchedEffect(Unit) {
                    mainViewModel.event.collect { event ->
                        when (event) {
                            MFoodEvent.NeedForceUpdate -> navigator.navigateToForceUpdate()
                        }
                    }
                }
                // Composables under this provider read the registered launcher; outside it they
                // get the default null.
                CompositionLocalProvider(LocalCloudPaymentsLauncher provides cloudPaymentsLauncher) {
                    // appStartGraph and mainGraph receive the navigator so their screens can emit
                    // actions, while forceUpdateGraph receives none.
                    NavHost(navController = navController, startDestination = navigator.startDestination) {
                        appStartGraph(navigator)
                        mainGraph(navigator)
                        forceUpdateGraph()
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Runs when the existing activity gets another intent, for example a second chat push, so
        // the new intent is checked directly.
        openChatIfAsked(intent)
    }

    /**
     * A chat push opens mfood://open?screen=chat.
     */
    private fun openChatIfAsked(intent: Intent?) {
        // Any other screen value, or an intent with no data, leaves the current screen unchanged.
        if (intent?.data?.getQueryParameter("screen") == "chat") openChat(this)
    }
}

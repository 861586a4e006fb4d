/*
 * Registers the app's screens as type-safe composable routes on a NavGraphBuilder and turns each
 * screen's callbacks into calls on a CoreNavigator. Splash, onboarding and auth screens get one
 * navigator. Screens inside the tabbed main area get two: the root navigator, for leaving to login
 * or auth, and a nested one that mainScreen builds over its own NavHostController. A screen hands
 * data back to the entry below it through keyed back-stack results such as "address_saved" and
 * "web_closed", which the receiver reads with consumeResultAsState. Routes that carry objects use
 * JSON-backed NavTypes from createJsonNavType.
 */
package com.zenretec.myfood.core.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.zenretec.myfood.app.MainViewModel
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.extensions.matches
import com.zenretec.myfood.core.ui.SnackbarResult
import com.zenretec.myfood.core.ui.WebviewScreen
import com.zenretec.myfood.features.auth.ui.code.CodeScreen
import com.zenretec.myfood.features.auth.ui.name.NameScreen
import com.zenretec.myfood.features.auth.ui.offer.OfferScreen
import com.zenretec.myfood.features.auth.ui.offer.OfferState
import com.zenretec.myfood.features.auth.ui.offer.OfferViewModel
import com.zenretec.myfood.features.auth.ui.phone.PhoneScreen
import com.zenretec.myfood.features.auth.ui.phone.PhoneViewModel
import com.zenretec.myfood.features.auth.ui.privacy.PrivacyScreen
import com.zenretec.myfood.features.checkout.ui.CheckoutScreenWrapper
import com.zenretec.myfood.features.checkout.viewmodel.CheckoutViewModel
import com.zenretec.myfood.features.main.ui.ration.RationScreenWrapper
import com.zenretec.myfood.features.main.ui.ration.RationViewModel
import com.zenretec.myfood.features.main.ui.ration.model.RationState
import com.zenretec.myfood.features.onboarding.ui.OnboardingScreen
import com.zenretec.myfood.features.order.ui.details.OrderDetailsScreen
import com.zenretec.myfood.features.order.ui.order.OrderScreen
import com.zenretec.myfood.features.profile.ui.address.MyAddressesScreen
import com.zenretec.myfood.features.profile.ui.address.MyAddressesViewModel
import com.zenretec.myfood.features.profile.ui.contacts.ContactsScreen
import com.zenretec.myfood.features.profile.ui.documents.DocumentState
import com.zenretec.myfood.features.profile.ui.documents.DocumentsScreen
import com.zenretec.myfood.features.profile.ui.mydata.DeleteProfileResultScreen
import com.zenretec.myfood.features.profile.ui.mydata.MyDataScreen
import com.zenretec.myfood.features.profile.ui.payments.PaymentMethodsScreen
import com.zenretec.myfood.features.profile.ui.profile.ProfileScreen
import com.zenretec.myfood.features.profile.ui.setting.SettingsScreen
import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel
import com.zenretec.myfood.features.program.ui.ProgramScreenWrapper
import com.zenretec.myfood.features.splash.ui.SplashScreenWrapper
import com.zenretec.myfood.resources.components.MFoodBottomNavigationBar
import im.threads.ui.activities.ChatActivity
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import unnamed.AddAddressScreenWrapper
import kotlin.reflect.typeOf

// NavType minimalistic implementation
val CheckoutInitialDataModelNavType = createJsonNavType<CheckoutInitialDataModel>()
/**
 * Built from the nullable type, so isNullableAllowed is true and a missing bundle value decodes to
 * null; addAddressScreen registers it under typeOf<Address?>().
 */
val AddressNavType = createJsonNavType<Address?>()
/**
 * Nullable like AddressNavType; documentsScreen maps typeOf<DocumentState?>() to it so the route's
 * initialDocument can be encoded.
 */
val DocumentStateNavType = createJsonNavType<DocumentState?>()

/**
 * Each splash callback becomes one root-level move. runBlocking waits for the suspend navigator
 * call inside a non-suspending lambda, blocking the calling thread until that call returns.
 */
fun NavGraphBuilder.splashScreen(
    navigator: CoreNavigator
) {
    composable<Screens.SplashScreen> {
        SplashScreenWrapper(
            checkAppVersion = {
                runBlocking {
                    navigator.navigateToForceUpdate()
                }
            },
            checkAuth = { isLoggedIn ->
                runBlocking {
                    // A logged-in user goes to the main graph and anyone else to the auth graph;
                    // both helpers get the same root navigator.
                    if (isLoggedIn) navigateToMainGraph(navigator = navigator) else navigateToAuthGraph(navigator = navigator)
                }
            },
            checkOnboarding = {
                runBlocking {
                    // Onboarding is reached through the back-stack-clearing call, unlike the
                    // force-update branch, which uses a dedicated navigator method.
                    navigator.clearBackStackAndNavigate(Screens.OnboardingScreen)
                }
            }
        )
    }
}

fun NavGraphBuilder.onboardingScreen(
    navigator: CoreNavigator
) {
    composable<Screens.OnboardingScreen> {
        OnboardingScreen(
            onDismiss = { runBlocking { navigateToAuthGraph(navigator = navigator) } }
        )
    }
}

/**
 * Hosts the tabbed main area: a nested NavHost with its own controller and MainCoreNavigator, plus
 * a bottom bar drawn over it only on tab-root destinations. The three tab graphs each get
 * rootNavigator, for leaving the area, and navigator, for moves inside it.
 */
fun NavGraphBuilder.mainScreen(
    rootNavigator: CoreNavigator
) {
    composable<Screens.MainScreen> {
        // koinViewModel's default owner here is this route's back-stack entry; the view model is
        // used only to run tab switches through launchWithErrorHandling.
        val viewModel: MainViewModel = koinViewModel()

        // The same fixed value is the nested NavHost's start route and the bar's
        // selectedDestination. Since it never changes, the live tab reaches the bar only through
        // currentDestination.
        val startDestination = TopDestination.RATION
        val nestedNavController = rememberNavController()
        // remember keeps one MainCoreNavigator for this composition, so the action observer below
        // and all three tab graphs share one instance bound to nestedNavController.
        val navigator = remember {
            MainCoreNavigator(
                startDestination = Graphs.MainGraph,
                navController = nestedNavController
            )
        }
        // Actions emitted by navigator are applied to the nested controller here, which is how
        // navigator calls from the tab screens move the nested NavHost.
        ObserveAsEvents(navigator.navigationActions) { action ->
            nestedNavController.handleNavigationAction(action)
        }

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The bar is declared after the NavHost inside the Box, so it is drawn on top of the
            // tab content.
            NavHost(
                navController = nestedNavController,
                startDestination = startDestination.route,
                modifier = Modifier.fillMaxSize()
            ) {
                rationGraph(
                    rootNavigator = rootNavigator,
                    navigator = navigator
                )

                orderGraph(
                    rootNavigator = rootNavigator,
                    navigator = navigator
                )

                profileGraph(
                    rootNavigator = rootNavigator,
                    navigator = navigator
                )
            }

            // Reading the back stack as State recomposes this part on each nested navigation, so
            // the bar appears and hides as the user moves between tab roots and inner screens.
            val currentDestination = nestedNavController.currentBackStackEntryAsState().value?.destination
            // The bar shows only when the current destination matches one of the TopDestination
            // entries; inner screens such as order details or checkout hide it.
            val isShowBottomNavigationBar = TopDestination.entries.any { it.matches(currentDestination) }
            if (isShowBottomNavigationBar) {
                // Pinned bottom-center, 19 dp above the bottom, plus the system navigation-bar
                // inset applied by windowInsetsPadding.
                MFoodBottomNavigationBar(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 19.dp)
                        .windowInsetsPadding(
                            WindowInsets.navigationBars
                        ),
                    selectedDestination = startDestination,
                    currentDestination = currentDestination,
                    onSelectDestination = { destination ->
                        viewModel.launchWithErrorHandling {
                            // Tab taps run as suspend calls inside the view model's
                            // launchWithErrorHandling rather than through runBlocking like most
                            // callbacks in this file.
                            mainScreenAction(
                                navigator = navigator,
                                destination = destination,
                                nestedNavController = nestedNavController
                            )
                        }
                    }
                )
            }
        }
    }
}

/**
 * Switches tabs the usual way: the left tab's stack is saved and restored on return.
 */
private suspend fun mainScreenAction(
    navigator: CoreNavigator,
    destination: TopDestination,
    nestedNavController: NavHostController
) {
    navigator.navigateToTopDestination(destination) {
        // Popping to the nested graph's start destination with saveState stops tab taps from
        // piling up. For example, RATION then ORDER then PROFILE leaves the start entry plus
        // PROFILE, not three tab entries.
        popUpTo(nestedNavController.graph.findStartDestination().id) { saveState = true }
        // launchSingleTop prevents a second copy when the tapped tab is already on top.
        launchSingleTop = true
        // restoreState brings back any stack saved earlier for the tab being opened.
        restoreState = true
    }
}

/**
 * Phone-entry screen of the auth flow. Its OfferViewModel is shared with offerScreen so the
 * offer's opt-out flag reaches PhoneViewModel.
 */
fun NavGraphBuilder.phoneScreen(
    navigator: CoreNavigator
) {
    composable<Screens.PhoneScreen> { backStackEntry ->
        val args = backStackEntry.toRoute<Screens.PhoneScreen>()
        val viewModel: PhoneViewModel = koinViewModel()
        val navController = navigator.navController
        // The parent graph's route is used to find that graph's back-stack entry; a null parent
        // route falls back to this screen's own entry as the view-model owner.
        val parentRouteId = backStackEntry.destination.parent?.route
        val offerViewModel: OfferViewModel = if (parentRouteId == null) {
            koinViewModel()
        } else {
            // remember keyed on backStackEntry does the lookup once per entry;
            // NavController.getBackStackEntry throws IllegalArgumentException if that graph is not
            // on the back stack.
            val parentEntry = remember(backStackEntry) {
                navController.getBackStackEntry(parentRouteId)
            }
            // With the parent entry as owner, phone and offer screens in the same graph resolve
            // the same OfferViewModel instance.
            koinViewModel(viewModelStoreOwner = parentEntry)
        }
        // collectAsStateWithLifecycle collects only while the entry is at least STARTED.
        val offerState = offerViewModel.state.collectAsStateWithLifecycle()
        // Keyed on isUnsubscribed, the effect runs on first composition and again on each change.
        // For example, false becomes true after the user toggles it on the offer screen and comes
        // back.
        LaunchedEffect(offerState.value.isUnsubscribed) {
            phoneScreenEffect(
                viewModel = viewModel,
                offerState = offerState
            )
        }

        // onBack is null when no entry lies beneath this one, so the screen then gets no back
        // handler. The nonStandartNonCheckoutAuthorization flag is passed through unchanged from
        // the route.
        PhoneScreen(
            onBack = if (
                navigator.navController.previousBackStackEntry == null
            ) null
            else {
                {
                    // Back goes through a phone-specific navigator method rather than a plain
                    // navigate-up.
                    runBlocking {
                        navigator.phoneScreenNavigateBack()
                    }
                }
            },
            onNavigateToOffer = { runBlocking { navigateToOffer(navigator = navigator) } },
            onNavigateToSkip = { runBlocking { navigateToMainGraph(navigator = navigator) } },
            onNavigateToPrivacy = { runBlocking { navigator.navigateToPrivacyScreen() } },
            onNavigateToCode = { codeScreen ->
                runBlocking {
                    // PhoneScreen builds the full CodeScreen route and passes it in whole.
                    navigator.navigateToCodeScreen(
                        screen = codeScreen
                    )
                }
            },
            model = viewModel,
            nonStandartNonCheckoutAuthorization = args.nonStandartNonCheckoutAuthorization
        )
    }
}

/**
 * Hands the offer screen's opt-out choice to the phone view model, which sends it with the login.
 */
private fun phoneScreenEffect(viewModel: PhoneViewModel, offerState: State<OfferState>) {
    // Reads the flag's current value when the effect runs, which equals the effect key because the
    // key is the same field.
    viewModel.setIsUnsubscribed(offerState.value.isUnsubscribed)
}

/**
 * Resolves OfferViewModel the same way phoneScreen does, from the parent graph entry when one
 * exists, so the flag set here is the one phoneScreen observes.
 */
fun NavGraphBuilder.offerScreen(
    navigator: CoreNavigator
) {
    composable<Screens.OfferScreen> { backStackEntry ->
        val navController = navigator.navController
        val parentRouteId = backStackEntry.destination.parent?.route
        val viewModel: OfferViewModel = if (parentRouteId == null) {
            koinViewModel()
        } else {
            val parentEntry = remember(backStackEntry) {
                navController.getBackStackEntry(parentRouteId)
            }
            koinViewModel(viewModelStoreOwner = parentEntry)
        }
        // Leaving the offer pops back toward the phone screen through navigateUpFromOffer; the
        // shared view model outlives this entry because its owner is the parent graph.
        OfferScreen(
            onNavigateToBack = { runBlocking { navigateUpFromOffer(navigator = navigator) } },
            model = viewModel
        )
    }
}

/**
 * Privacy screen with a single back callback routed through the navigator's privacy-specific back
 * method.
 */
fun NavGraphBuilder.privacyScreen(
    navigator: CoreNavigator
) {
    composable<Screens.PrivacyScreen> {
        PrivacyScreen(
            onNavigateToBack = { runBlocking { navigator.privacyScreenNavigateBack() } }
        )
    }
}

/**
 * Code-verification screen that leaves in three ways: back, on to the name screen, or straight to
 * the main graph. The navigation objects are constructed and invoked immediately.
 */
fun NavGraphBuilder.codeScreen(
    navigator: CoreNavigator
) {
    composable<Screens.CodeScreen> { backStackEntry ->
        val args = backStackEntry.toRoute<Screens.CodeScreen>()
        CodeScreen(
            onNavigateToBack = { runBlocking { CodeScreenNavigateUpNavigation(navigator = navigator)() } },
            onNavigateToName = { runBlocking { OpenNameScreenNavigation(navigator = navigator)() } },
            onNavigateToMain = { runBlocking { navigateToMainGraph(navigator = navigator) } },
            nonStandartNonCheckoutAuthorization = args.nonStandartNonCheckoutAuthorization
        )
    }
}

/**
 * The name screen's single exit goes to the main graph.
 */
fun NavGraphBuilder.nameScreen(
    navigator: CoreNavigator
) {
    composable<Screens.NameScreen> {
        NameScreen(
            onNavigateToRation = { runBlocking { navigateToMainGraph(navigator = navigator) } }
        )
    }
}

/**
 * Ration tab root. Opening a program uses the nested navigator, while login uses rootNavigator
 * because it leaves the tab area.
 */
fun NavGraphBuilder.rationScreen(
    rootNavigator: CoreNavigator,
    navigator: CoreNavigator
) {
    composable<Screens.RationScreen> {
        val viewModel: RationViewModel = koinViewModel()
        val state = viewModel.state.collectAsStateWithLifecycle()
        // The story opened in the sheet is reported through the activity's MainViewModel.
        val mainViewModel: MainViewModel = koinViewModel(viewModelStoreOwner = LocalActivity.current as ComponentActivity)
        val context = LocalContext.current
        // Only the Show state carries a selected story; any other state yields null, and the
        // effect below does nothing.
        val openedStoryId = (state.value as? RationState.Show)?.selectedStoryId
        // Keyed on the id, so a story is logged when the selection changes to it. Null, then 5,
        // logs "5"; staying on 5 logs nothing; 5, then null, then 5 logs again.
        LaunchedEffect(openedStoryId) { openedStoryId?.let { mainViewModel.mindboxLogStory(context, it.toString()) } }
        RationScreenWrapper(
            onRationItemClick = { programId, backgroundColor ->
                viewModel.launchWithErrorHandling {
                    // The State holder itself is passed, so navigateToProgram reads the ration
                    // state current when the launched work runs.
                    navigateToProgram(
                        state = state,
                        navigator = navigator,
                        programId = programId,
                        backgroundColor = backgroundColor
                    )
                }
            },
            onNavigateToLogin = { runBlocking { navigateToPhone(rootNavigator = rootNavigator) } },
            viewModel = viewModel,
            state = state
        )
    }
}

/**
 * Order tab root. Login goes through rootNavigator, while ration, details and checkout moves stay
 * on the nested stack.
 */
fun NavGraphBuilder.orderScreen(
    rootNavigator: CoreNavigator,
    navigator: CoreNavigator
) {
    composable<Screens.OrderScreen> {
        val context = LocalContext.current
        OrderScreen(
            onNavigateToLogin = { runBlocking { navigateToPhoneFromOrder(rootNavigator = rootNavigator) } },
            onNavigateToRation = { runBlocking { clearBackStackToRation(navigator = navigator) } },
            onNavigateToChat = { openChat(context) },
            onNavigateToOrderDetails = { orderId -> runBlocking { navigateToOrderDetails(navigator = navigator, orderId = orderId) } },
            onNavigateToCheckout = { checkoutData ->
                runBlocking { navigateToCheckoutFromOrder(navigator = navigator, model = checkoutData) }
            }
        )
    }
}

/**
 * Profile tab root. Login and logout use rootNavigator because they leave the tab area; every
 * other move stays on the nested stack.
 */
fun NavGraphBuilder.profileScreen(
    rootNavigator: CoreNavigator,
    navigator: CoreNavigator
) {
    composable<Screens.ProfileScreen> { backStackEntry ->
        val context = LocalContext.current
        // A SnackbarResult left under "snackbar_result_key" by a screen above is read as state and
        // passed to ProfileScreen.
        val snackbarResult = backStackEntry.consumeResultAsState<SnackbarResult>("snackbar_result_key")
        ProfileScreen(
            onNavigateToLogin = { runBlocking { rootNavigator.navigateToPhoneScreenAsProfile() } },
            onNavigateToMyData = { runBlocking { navigator.navigateToMyData() } },
            onNavigateToOrders = { runBlocking { mainScreenAction(navigator, TopDestination.ORDER, navigator.navController) } },
            onAddressClick = { runBlocking { navigator.navigateToMyAddresses() } },
            onNavigateToContacts = { runBlocking { navigator.navigateToContacts() } },
            onNavigateToChat = { openChat(context) },
            onNavigateToDocuments = { runBlocking { navigateToDocuments(navigator = navigator) } },
            onNavigateToPaymentMethods = { runBlocking { navigateToPaymentMethods(navigator = navigator) } },
            onNavigateToSettings = { runBlocking { navigateToSettings(navigator = navigator) } },
            onLogout = { runBlocking { clearBackStackToAuth(navigator = rootNavigator) } },
            snackbarResult = snackbarResult.value
        )
    }
}

/**
 * MyData leaves in three ways: plain back, back with a SnackbarResult for the profile screen, or
 * forward to the delete-result screen.
 */
fun NavGraphBuilder.myDataScreen(
    navigator: CoreNavigator
) {
    composable<Screens.MyDataScreen> {
        MyDataScreen(
            onNavigateToBack = { runBlocking { navigateUpFromData(navigator = navigator) } },
            onNavigateBackWithResult = { snackbarResult ->
                runBlocking {
                    returnSnackbarResult(navigator = navigator, snackbarResult = snackbarResult)
                }
            },
            onNavigateToProfileDeletedScreen = { error ->
                runBlocking {
                    // The text MyDataScreen reports is carried to the delete-result route.
                    navigateToDeleteProfileResult(navigator = navigator, profileName = error)
                }
            }
        )
    }
}

/**
 * The error value travels inside the route and is read back with toRoute.
 */
fun NavGraphBuilder.deleteProfileResultScreen(
    navigator: CoreNavigator
) {
    composable<Screens.DeleteProfileResultScreen> { backStackEntry ->
        val args = backStackEntry.toRoute<Screens.DeleteProfileResultScreen>()
        // Returning to the main area goes through the navigator's ration-clearing method, while
        // back shares navigateUpFromData with MyData.
        DeleteProfileResultScreen(
            error = args.error,
            onNavigateToMain = { runBlocking { navigator.clearBackStackAndNavigateToRation() } },
            onNavigateToBack = { runBlocking { navigateUpFromData(navigator = navigator) } }
        )
    }
}

/**
 * Two results can arrive from screens above: "address_saved" triggers a reload through the effect,
 * and the Long under "address_deleted" is handed to the screen as addressDeletedResult.
 */
fun NavGraphBuilder.myAddressesScreen(
    navigator: CoreNavigator
) {
    composable<Screens.MyAddressesScreen> { backStackEntry ->
        val saved = backStackEntry.consumeResultAsState<Boolean>("address_saved")
        val deletedId = backStackEntry.consumeResultAsState<Long>("address_deleted")

        val viewModel: MyAddressesViewModel = koinViewModel()
        // Keyed on the saved value, so the effect runs on entry and again whenever that value
        // changes.
        LaunchedEffect(saved.value) {
            myAddressesScreenEffect(
                viewModel = viewModel,
                saved = saved
            )
        }

        MyAddressesScreen(
            onNavigateToBack = {
                runBlocking {
                    NavigateUpNavigation(navigator = navigator)()
                }
            },
            onNavigateToAddAddress = {
                runBlocking {
                    OpenAddAddressNavigation(navigator = navigator)()
                }
            },
            onNavigateToEditAddress = { address ->
                runBlocking {
                    // Editing reuses the add-address route with the chosen address as its
                    // argument, while adding opens it without one.
                    navigateToAddAddress(
                        navigator = navigator,
                        address = address
                    )
                }
            },
            viewModel = viewModel,
            addressDeletedResult = deletedId.value
        )
    }
}

/**
 * A saved address reloads the list.
 */
private fun myAddressesScreenEffect(viewModel: MyAddressesViewModel, saved: State<Boolean?>) {
    // Null and false both leave the list as it is.
    if (saved.value == true) viewModel.loadAddresses()
}

/**
 * Contacts screen with back and chat; chat starts the separate chat activity, not a route.
 */
fun NavGraphBuilder.contactsScreen(
    navigator: CoreNavigator
) {
    composable<Screens.ContactsScreen> {
        val context = LocalContext.current
        ContactsScreen(
            onNavigateToBack = { runBlocking { NavigateUpNavigation(navigator = navigator)() } },
            onNavigateToChat = { openChat(context) }
        )
    }
}

/**
 * The typeMap is needed because the route holds a DocumentState?, which type-safe navigation
 * cannot encode by itself. The map key must be the exact nullable KType of that property.
 */
fun NavGraphBuilder.documentsScreen(
    navigator: CoreNavigator
) {
    composable<Screens.DocumentsScreen>(
        typeMap = mapOf(typeOf<DocumentState?>() to DocumentStateNavType)
    ) { backStackEntry ->
        val args = backStackEntry.toRoute<Screens.DocumentsScreen>()
        DocumentsScreen(
            onNavigateToBack = { runBlocking { NavigateUpNavigation(navigator = navigator)() } },
            state = args.initialDocument
        )
    }
}

/**
 * Payment methods screen with a dedicated back helper.
 */
fun NavGraphBuilder.paymentMethodsScreen(
    navigator: CoreNavigator
) {
    composable<Screens.PaymentMethodsScreen> {
        PaymentMethodsScreen(
            onNavigateToBack = { runBlocking { navigateUpFromPaymentMethods(navigator = navigator) } }
        )
    }
}

/**
 * Settings screen with a dedicated back helper.
 */
fun NavGraphBuilder.settingsScreen(
    navigator: CoreNavigator
) {
    composable<Screens.SettingsScreen> {
        SettingsScreen(
            onNavigateToBack = { runBlocking { navigateUpFromSettings(navigator = navigator) } }
        )
    }
}

/**
 * Receives "web_closed", which closeWebView below sets to true, and "address_saved" from screens
 * above, passing both values into OrderDetailsScreen.
 */
fun NavGraphBuilder.orderDetailsScreen(
    navigator: CoreNavigator
) {
    composable<Screens.OrderDetailsScreen> { backStackEntry ->
        val context = LocalContext.current
        val paymentClosed = backStackEntry.consumeResultAsState<Boolean>("web_closed")
        val addressSaved = backStackEntry.consumeResultAsState<Boolean>(
            "address_saved"
        )

        // Checkout and address screens opened from here use order-details-specific helpers, so the
        // nested stack keeps order details beneath them.
        OrderDetailsScreen(
            onNavigateToBack = { runBlocking { navigateUpFromOrderDetails(navigator = navigator) } },
            onNavigateToChat = { openChat(context) },
            onNavigateToWebView = { url -> openWebView(navigator = navigator, link = url) },
            onNavigateToCheckout = { checkoutData ->
                runBlocking {
                    navigateToCheckoutFromOrderDetails(navigator = navigator, model = checkoutData)
                }
            },
            navigateToAddAddressScreen = { runBlocking { navigateToAddAddressFromOrderDetails(navigator = navigator) } },
            navigateToAddAddressScreenWithParams = { address ->
                runBlocking {
                    navigateToAddressFromOrderDetails(
                        navigator = navigator,
                        address = address
                    )
                }
            },
            webClosedResult = paymentClosed.value,
            addressSavedResult = addressSaved.value
        )
    }
}

/**
 * Program screen leaves either back up or forward to checkout with the data it builds.
 */
fun NavGraphBuilder.programScreen(
    navigator: CoreNavigator
) {
    composable<Screens.ProgramScreen> {
        ProgramScreenWrapper(
            onNavigateToBack = {
                runBlocking {
                    navigateUpFromProgram(navigator = navigator)
                }
            },
            navigateToCheckout = { checkoutData ->
                runBlocking {
                    navigateToCheckout(navigator = navigator, checkoutData = checkoutData)
                }
            }
        )
    }
}

/**
 * The checkout route carries a CheckoutInitialDataModel as URI-encoded JSON through the registered
 * NavType. The decoded args.args is handed to CheckoutViewModel, and two keyed results come back
 * from screens above.
 */
fun NavGraphBuilder.checkoutScreen(
    navigator: CoreNavigator
) {
    composable<Screens.CheckoutScreen>(
        typeMap = mapOf(typeOf<CheckoutInitialDataModel>() to CheckoutInitialDataModelNavType)
    ) { backStackEntry ->
        val context = LocalContext.current
        val args = backStackEntry.toRoute<Screens.CheckoutScreen>()
        val saved = backStackEntry.consumeResultAsState<Boolean>("address_saved")
        val webClosed = backStackEntry.consumeResultAsState<Boolean>("web_closed")

        // Koin passes these parameters to the view model's definition when it is first created for
        // this entry; later recompositions reuse the existing instance.
        val viewModel: CheckoutViewModel = koinViewModel {
            parametersOf(
                args.args
            )
        }

        // Switches to the order tab and opens the details of the given order
        fun navigateToOrder(orderId: Int) {
            // All three steps run in order inside one runBlocking: to RATION, to ORDER, then
            // OrderDetails pushed on top.
            runBlocking {
                navigator.navigateToTopDestination(TopDestination.RATION)
                navigator.navigateToTopDestination(
                    destination = TopDestination.ORDER,
                    {
                        launchSingleTop = true
                        restoreState = true

                        // Popping to RATION with saveState sets the stack to RATION, ORDER before
                        // details is pushed, ending as RATION, ORDER, OrderDetailsScreen(orderId).
                        popUpTo(TopDestination.RATION.route) {
                            saveState = true
                        }
                    }
                )
                navigator.navigate(
                    destination = Screens.OrderDetailsScreen(orderId)
                )
            }
        }

        // Every exit except chat and order goes through a navigation object constructed with the
        // navigator and invoked at once; address and web results return here through the keys read
        // above.
        CheckoutScreenWrapper(
            onNavigateToBack = { runBlocking { NavigateUpNavigation(navigator = navigator)() } },
            navigateToAddAddressScreenWithParams = { address ->
                runBlocking {
                    OpenEditAddressNavigation(navigator = navigator, address = address)()
                }
            },
            navigateToAddAddressScreen = { runBlocking { OpenAddAddressNavigation(navigator = navigator)() } },
            navigateToOffer = { runBlocking { OpenOfferDocumentsNavigation(navigator = navigator)() } },
            navigateToPolicy = { runBlocking { OpenPrivacyPolicyNavigation(navigator = navigator)() } },
            navigateToWebview = { url -> runBlocking { OpenWebViewNavigation(navigator = navigator, url = url)() } },
            navigateToOrder = { id -> navigateToOrder(orderId = id) },
            onNavigateToChat = { openChat(context) },
            addressSavedResult = saved.value,
            webClosedResult = webClosed.value,
            model = viewModel
        )
    }
}

/**
 * Force update registers no outgoing navigation and takes no navigator.
 */
fun NavGraphBuilder.forceUpdateScreen() {
    composable<Screens.ForceUpdateScreen> {
        com.zenretec.myfood.features.update.ForceUpdateScreen()
    }
}

fun NavGraphBuilder.webViewScreen(navigator: CoreNavigator) {
    // Web view route that carries url, title and hideSelectors, read back with toRoute.
    composable<Screens.WebViewScreen> { backStackEntry ->
        val args = backStackEntry.toRoute<Screens.WebViewScreen>()
        BackHandler { runBlocking { closeWebView(navigator) } } // system back closes the page as the top bar does
        WebviewScreen(
            url = args.url,
            title = args.title,
            hideSelectors = args.hideSelectors,
            onBack = { runBlocking { closeWebView(navigator) } }
        )
    }
}

// Closing the page (top bar or system back) tells the screen under it through the "web_closed" result it reads.
private suspend fun closeWebView(navigator: CoreNavigator) =
    navigator.navigateBackWithResult("web_closed", true)

/**
 * The typeMap keyed by typeOf<Address?>() matches the route's nullable address argument, which is
 * absent when adding and set when editing. Both exits return through navigation objects that leave
 * results for the screen below.
 */
fun NavGraphBuilder.addAddressScreen(
    navigator: CoreNavigator
) {
    composable<Screens.AddAddressScreen>(
        typeMap = mapOf(typeOf<Address?>() to AddressNavType)
    ) { backStackEntry ->
        val args = backStackEntry.toRoute<Screens.AddAddressScreen>()
        AddAddressScreenWrapper(
            onDone = { runBlocking { AddAddressSavedNavigation(navigator = navigator)() } },
            onDeletedDone = { addressId ->
                runBlocking {
                    AddAddressDeletedNavigation(navigator = navigator, id = addressId)()
                }
            },
            args = args
        )
    }
}

// Helper function for json nav type
inline fun <reified T> createJsonNavType(isNullable: Boolean? = null): NavType<T> {
    // An explicit isNullable wins; otherwise nullability comes from T, so
    // createJsonNavType<Address?>() gives true and createJsonNavType<CheckoutInitialDataModel>()
    // gives false.
    val isNullableAllowed = isNullable ?: typeOf<T>().isMarkedNullable
    return object : NavType<T>(
        isNullableAllowed = isNullableAllowed
    ) {
        /**
         * Bundle values hold raw JSON written by put, so get decodes without URI decoding.
         */
        override fun get(bundle: Bundle, key: String): T? {
            val value = bundle.getString(key)
                ?: return if (isNullableAllowed) {
                    // For a nullable T, a missing key returns null; the unchecked cast holds only
                    // because null is a valid T in that branch.
                    null as T
                } else {
                    // For a non-null T, a missing key throws, naming the key.
                    throw IllegalStateException("Missing arg '$key'")
                }
            // Json.decodeFromString throws a SerializationException on malformed JSON or on JSON
            // that does not match T's serializer.
            return Json.decodeFromString<T>(value)
        }

        override fun parseValue(value: String): T {
            // Route strings carry the URI-encoded form made by serializeAsValue, so they are
            // decoded before parsing; the two methods must stay inverse.
            return Json.decodeFromString<T>(Uri.decode(value))
        }

        override fun serializeAsValue(value: T): String {
            // URI-encoding keeps JSON characters from breaking the route string. For example,
            // {"id":1} becomes %7B%22id%22%3A1%7D.
            return Uri.encode(Json.encodeToString(value))
        }

        override fun put(bundle: Bundle, key: String, value: T) {
            // Stores plain JSON without URI encoding, matching what get expects.
            bundle.putString(
                key,
                Json.encodeToString(value)
            )
        }
    }
}

/**
 * Called with the composition's LocalContext from the order, profile, contacts, order-details and
 * checkout screens.
 */
fun openChat(context: Context) {
    val intent = Intent(context, ChatActivity::class.java)
    context.startActivity(intent)
}

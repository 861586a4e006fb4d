/*
 * Declares the app's nested navigation graphs as NavGraphBuilder extensions, each keyed by a
 * Graphs route type and started at a Screens destination. Each graph calls its screen builders and
 * passes in the navigator they send actions through. The ration, order and profile graphs take two
 * navigators, and only their first screen also gets rootNavigator.
 */
package com.zenretec.myfood.core.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.navigation

fun NavGraphBuilder.appStartGraph(navigator: CoreNavigator) {
    navigation<Graphs.AppStartGraph>(startDestination = Screens.SplashScreen) {
        splashScreen(navigator)
        onboardingScreen(navigator)
    }
    // appStartGraph declares this auth graph as well, so adding the start graph also adds
    // authentication. Its start destination is a PhoneScreen built with default arguments.
    navigation<Graphs.AuthGraph>(startDestination = Screens.PhoneScreen()) {
        phoneScreen(navigator)
        offerScreen(navigator)
        privacyScreen(navigator)
        codeScreen(navigator)
        nameScreen(navigator)
    }
}

fun NavGraphBuilder.mainGraph(navigator: CoreNavigator) {
    navigation<Graphs.MainGraph>(startDestination = Screens.MainScreen) {
        mainScreen(navigator)
        webViewScreen(navigator)
    }
}

fun NavGraphBuilder.rationGraph(rootNavigator: CoreNavigator, navigator: CoreNavigator) {
    navigation<Graphs.RationGraph>(startDestination = Screens.RationScreen) {
        rationScreen(rootNavigator, navigator)
        programScreen(navigator)
        checkoutScreen(navigator)
        addAddressScreen(navigator)
        documentsScreen(navigator)
        webViewScreen(navigator)
    }
}

/**
 * Unlike rationGraph, this graph and profileGraph require a MainCoreNavigator rather than any
 * CoreNavigator.
 */
fun NavGraphBuilder.orderGraph(rootNavigator: CoreNavigator, navigator: MainCoreNavigator) {
    navigation<Graphs.OrderGraph>(startDestination = Screens.OrderScreen) {
        orderScreen(rootNavigator, navigator)
        orderDetailsScreen(navigator)
    }
}

fun NavGraphBuilder.profileGraph(rootNavigator: CoreNavigator, navigator: MainCoreNavigator) {
    navigation<Graphs.ProfileGraph>(startDestination = Screens.ProfileScreen) {
        profileScreen(rootNavigator, navigator)
        myDataScreen(navigator)
        deleteProfileResultScreen(navigator)
        myAddressesScreen(navigator)
        contactsScreen(navigator)
        documentsScreen(navigator)
        paymentMethodsScreen(navigator)
        settingsScreen(navigator)
    }
}

/**
 * Takes no navigator, so forceUpdateScreen is given none to send actions through.
 */
fun NavGraphBuilder.forceUpdateGraph() {
    navigation<Graphs.ForceUpdateGraph>(startDestination = Screens.ForceUpdateScreen) {
        forceUpdateScreen()
    }
}

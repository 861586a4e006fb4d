/*
 * Android Context helpers that start external activities (dialer, browser, app-store listing) and
 * report whether the active network is a VPN. A failed launch is caught and logged or redirected
 * rather than thrown. openAppInStore picks the first installed store app from a fixed list and
 * falls back to the Play Store web page through openSite when none is found or the launch fails.
 */
package com.zenretec.myfood.core.extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import androidx.core.net.toUri

fun Context.dialPhoneNumber(phone: String){
    // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
    val intent = Intent(Intent.ACTION_DIAL).apply {
        data = "tel:$phone".toUri()
    }
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Log.e("ContextExtensions", "No Activity found to dial: $phone", e)
    }
}

fun Context.openSite(url: String) {
    try {
        // A blank URL returns silently before any Intent is built.
        if (url.isBlank()) return
        startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
    } catch (e: ActivityNotFoundException) {
        Log.e("ContextExtensions", "No Activity found to handle URL: $url", e)
    }
}

fun Context.openAppInStore() {
    val fallbackUrl = "https://play.google.com/store/apps/details?id=$packageName"

    try {
        val intent = resolveStoreIntent(this)
        if (intent != null) {
            startActivity(intent)
        } else {
            openSite(fallbackUrl)
        }
    } catch (e: ActivityNotFoundException) {
        openSite(fallbackUrl)
    }
}

private fun resolveStoreIntent(context: Context): Intent? {
    // The order sets priority: Google Play, then RuStore, then AppGallery. The first installed
    // store wins, and setPackage pins the intent to that app so no chooser appears; null means no
    // known store was found.
    return when {
        // Google Play
        context.isInstalled("com.android.vending") ->
            Intent(Intent.ACTION_VIEW, "market://details?id=${context.packageName}".toUri())
                .apply { setPackage("com.android.vending") }

        // RuStore
        context.isInstalled("ru.vk.store") ->
            Intent(Intent.ACTION_VIEW, "rustore://details?id=${context.packageName}".toUri())
                .apply { setPackage("ru.vk.store") }

        // HUAWEI AppGallery
        context.isInstalled("com.huawei.appmarket") ->
            Intent(Intent.ACTION_VIEW, "appmarket://details?id=${context.packageName}".toUri())
                .apply { setPackage("com.huawei.appmarket") }

        else -> null
    }
}

private fun Context.isInstalled(packageName: String): Boolean {
    return try {
        // Any exception, such as a missing package, is reported as not installed.
        packageManager.getPackageInfo(packageName, 1)
        true
    } catch (e: Exception) {
        false
    }
}

/**
 * True when the active network runs through a VPN.
 */
fun Context.isVpnOn(): Boolean {
    // A missing service or no active network gives false.
    val manager = getSystemService(ConnectivityManager::class.java) ?: return false
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
}

/*
 * Sends analytics events to AppMetrica for the sign-in, program-setup and purchase flows. Every
 * screen or action event reads the device's ANDROID_ID, falling back to an empty string, and the
 * current time in whole seconds. It tags the map with platform "Android" and app "New" and posts
 * it under a fixed event name through AppMetrica.reportEvent. Methods that take a User also send
 * its id, and the program and checkout ones add a user group and a session id. The purchase path
 * builds a one-item ECommerce order and sends it through a reporter looked up by the build's API
 * key.
 */
package com.zenretec.myfood.features.analytics

import android.content.Context
import android.provider.Settings

import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.domain.user.model.User
import com.zenretec.myfood.core.utils.generateSessionId

import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.ecommerce.ECommerceAmount
import io.appmetrica.analytics.ecommerce.ECommerceCartItem
import io.appmetrica.analytics.ecommerce.ECommerceEvent
import io.appmetrica.analytics.ecommerce.ECommerceOrder
import io.appmetrica.analytics.ecommerce.ECommercePrice
import io.appmetrica.analytics.ecommerce.ECommerceProduct

object AppmetricaService {
    /**
     * Turns one purchase into an AppMetrica purchase event: both prices become RUB amounts, the
     * product carries them with the promo code and a program/days name, and it is wrapped as the
     * only cart item of an order keyed by orderId.
     */
    fun reportEcommerceEvent(
        context: Context,
        orderId: String,
        sku: String,
        program: String,
        days: Int,
        originalPrice: String,
        actualPrice: String,
        promoCode: String,
        userGroup: String,
        userId: String,
    ) {
        // Order-level payload, separate from the product payload below; userId and userGroup are
        // passed through as given.
        val payloadOrder = mapOf(
            Pair("userId", userId),
            Pair("userGroup", userGroup),
            Pair("app", "New")
        )

        val actualPrice = ECommercePrice(ECommerceAmount(actualPrice.toDouble(), "RUB"))
        val originalPrice = ECommercePrice(ECommerceAmount(originalPrice.toDouble(), "RUB"))
        // For program "Basic" and days 14 the name is "Basic | 14 дн." and the categories path is
        // ["Basic", "14 дн."].
        val productName = "$program | $days дн."
        val categoriesPath = listOf(program, "$days дн.")

        // The promo code always goes in as a one-element list, whatever its content.
        val product = ECommerceProduct(sku)
            .setActualPrice(actualPrice)
            .setPromocodes(listOf(promoCode))
            .setOriginalPrice(originalPrice)
            .setName(productName)
            .setCategoriesPath(categoriesPath)
            .setPayload(mapOf(Pair("full_screen", "true")))

        // Quantity 1.0 at the actual price, so the order's revenue equals that single price.
        val cartItems = listOf(
            ECommerceCartItem(product, actualPrice, 1.0)
        )
        val order = ECommerceOrder(orderId, cartItems).setPayload(payloadOrder)
        val orderEvent = ECommerceEvent.purchaseEvent(order)

        // Sends through the reporter for BuildConfig.APPMETRICA_API_KEY rather than the static
        // AppMetrica.reportEvent used by the other methods.
        val reporter =  AppMetrica.getReporter(context, BuildConfig.APPMETRICA_API_KEY)
        reporter.reportECommerce(orderEvent)
    }

    fun reportInputPhone(context: Context) {
        // getString can return null when no ID is available; the elvis turns that into an empty
        // installation_id instead of failing.
        val deviceId: String = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: ""

        // Milliseconds divided by 1000 and cut to Int, e.g. 12_345_678 ms gives 12_345.
        val timestamp = (System.currentTimeMillis() / 1000).toInt()

        AppMetrica.reportEvent("input_phone", mapOf(
            Pair("installation_id", deviceId),
            Pair("platform", "Android"),
            Pair("timestamp", timestamp),
            Pair("app", "New")
        ))
    }

    fun reportSignContinue(context: Context) {
        val deviceId: String = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: ""

        val timestamp = (System.currentTimeMillis() / 1000).toInt()

        AppMetrica.reportEvent( "sign_continue", mapOf(
            Pair("installation_id", deviceId),
            Pair("platform", "Android"),
            Pair("timestamp", timestamp),
            Pair("app", "New")
        ))
    }

    fun reportAuthCodePageViewed(context: Context) {
        val deviceId: String = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: ""

        val timestamp = (System.currentTimeMillis() / 1000).toInt()

        AppMetrica.reportEvent( "auth_code_page_viewed", mapOf(
            Pair("installation_id", deviceId),
            Pair("platform", "Android"),
            Pair("timestamp", timestamp),
            Pair("app", "New")
        ))
    }

    fun reportSmsCodeMistake(context: Context) {
        val deviceId: String = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: ""

        val timestamp = (System.currentTimeMillis() / 1000).toInt()

        AppMetrica.reportEvent("sms_code_mistake", mapOf(
            Pair("installation_id", deviceId),
            Pair("platform", "Android"),
            Pair("timestamp", timestamp),
            Pair("app", "New")
        ))
    }

    /**
     * With a null user the event is still sent, with user_id set to null.
     */
    fun reportAccountLoginSuccess(context: Context, user: User?) {
        val deviceId: String = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: ""

        val timestamp = (System.currentTimeMillis() / 1000).toInt()

        AppMetrica.reportEvent( "account_login_success", mapOf(
            Pair("installation_id", deviceId),
            Pair("platform", "Android"),
            Pair("timestamp", timestamp),
            Pair("user_id", user?.id),
            Pair("app", "New")
        ))
    }

    fun reportSignUp(context: Context, user: User?) {
        val deviceId: String = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: ""

        val timestamp = (System.currentTimeMillis() / 1000).toInt()

        AppMetrica.reportEvent("sign_up", mapOf(
            Pair("installation_id", deviceId),
            Pair("platform", "Android"),
            Pair("timestamp", timestamp),
            Pair("user_id", user?.id),
            Pair("app", "New")
        ))
    }

    fun reportSignIn(context: Context, user: User?) {
        val deviceId: String = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: ""

        val timestamp = (System.currentTimeMillis() / 1000).toInt()

        AppMetrica.reportEvent( "sign_in", mapOf(
            Pair("installation_id", deviceId),
            Pair("platform", "Android"),
            Pair("timestamp", timestamp),
            Pair("user_id", user?.id),
            Pair("app", "New")
        ))
    }

    fun reportProgramSelection(context: Context, user: User?) {
        val deviceId: String = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: ""

        val timestamp = (System.currentTimeMillis() / 1000).toInt()

        // user_group is "новый" only when isNew is true; false, null isNew or a null user all give
        // "продленец". generateSessionId is called for this event and its value is not kept here.
        AppMetrica.reportEvent( "program_selection_screen_viewed", mapOf(
            Pair("installation_id", deviceId),
            Pair("platform", "Android"),
            Pair("timestamp", timestamp),
            Pair("user_id", user?.id),
            Pair("user_group", if (user?.isNew == true) "новый" else "продленец"),
            Pair("session_id", generateSessionId()),
            Pair("app", "New")
        ))
    }

    fun reportProgramConfigured(context: Context, user: User?) {
        val deviceId: String = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: ""

        val timestamp = (System.currentTimeMillis() / 1000).toInt()

        // Same payload shape as the program selection event; only the event name differs.
        AppMetrica.reportEvent( "program_configured", mapOf(
            Pair("installation_id", deviceId),
            Pair("platform", "Android"),
            Pair("timestamp", timestamp),
            Pair("user_id", user?.id),
            Pair("user_group", if (user?.isNew == true) "новый" else "продленец"),
            Pair("session_id", generateSessionId()),
            Pair("app", "New")
        ))
    }

    fun reportCheckoutScreenViewed(context: Context, user: User?) {
        val deviceId: String = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: ""

        val timestamp = (System.currentTimeMillis() / 1000).toInt()

        // Same payload shape as the two program events above, under the checkout event name.
        AppMetrica.reportEvent( "checkout_screen_viewed", mapOf(
            Pair("installation_id", deviceId),
            Pair("platform", "Android"),
            Pair("timestamp", timestamp),
            Pair("user_id", user?.id),
            Pair("user_group", if (user?.isNew == true) "новый" else "продленец"),
            Pair("session_id", generateSessionId()),
            Pair("app", "New")
        ))
    }
}

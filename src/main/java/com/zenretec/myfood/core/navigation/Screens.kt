/*
 * Declares the app's navigation destinations as @Serializable objects and data classes nested in
 * Screens, each implementing Destination. Argument-free screens are data objects, while screens
 * that need input carry it as constructor properties that kotlinx.serialization encodes along with
 * the destination.
 */
package com.zenretec.myfood.core.navigation

import android.os.Parcelable
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.features.profile.ui.documents.DocumentState
import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * The nested types implement Destination rather than Screens, so Screens only groups them by name.
 */
sealed interface Screens {
    @Serializable
    data object SplashScreen : Destination
    @Serializable
    data object OnboardingScreen : Destination
    @Serializable
    data object OfferScreen : Destination
    @Serializable
    data object PrivacyScreen : Destination
    @Serializable
    data class PhoneScreen(val nonStandartNonCheckoutAuthorization: Boolean = false) : Destination
    @Serializable
    data object BottomSheetAuthPhoneRoute : Destination
    @Serializable
    @Parcelize
    data class CodeScreen(
        val phone: String,
        val state: String,
        val expireTime: Long,
        val isUnsubscribedFromSpam: Boolean,
        val nonStandartNonCheckoutAuthorization: Boolean = false
    ) : Destination, Parcelable
    @Serializable
    data object MainScreen : Destination
    @Serializable
    data object OrderScreen : Destination
    @Serializable
    data class CheckoutScreen(val args: CheckoutInitialDataModel) : Destination
    @Serializable
    data object ProfileScreen : Destination
    @Serializable
    data object SettingsScreen : Destination
    @Serializable
    data object NameScreen : Destination
    @Serializable
    data object MyDataScreen : Destination
    @Serializable
    data object MyAddressesScreen : Destination
    @Serializable
    data class AddAddressScreen(
        val isDetailsSheetVisible: Boolean = false,
        val address: Address? = null,
        val isCanDelete: Boolean = false
    ) : Destination
    @Serializable
    data object PaymentMethodsScreen : Destination
    @Serializable
    data object ForceUpdateScreen : Destination
    @Serializable
    data class WebViewScreen(
        val url: String,
        val title: String? = null,
        val hideSelectors: List<String> = emptyList()
    ) : Destination
    @Serializable
    data class ProgramScreen(
        val programId: Int,
        val regionId: Int,
        val backgroundColor: Long,
    ) : Destination
    @Serializable
    data class OrderDetailsScreen(
        val orderId: Int,
    ) : Destination
    @Serializable
    data object RationScreen : Destination
    @Serializable
    data object ContactsScreen : Destination
    @Serializable
    data class DeleteProfileResultScreen(
        val error: String?,
    ) : Destination
    @Serializable
    data class DocumentsScreen(
        val initialDocument: DocumentState? = null
    ) : Destination
}

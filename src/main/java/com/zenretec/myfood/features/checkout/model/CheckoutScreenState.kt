/*
 * Models every state the checkout screen can be in as a serializable sealed hierarchy: an initial
 * state, a loading state, a filled form holding all order data, and an error carrying a message.
 * The form state holds the chosen program, delivery dates and interval, address, contact and
 * recipient data, promocode, bonuses and payment choices. From its map of program variants it
 * works out whether the meals count can be stepped down or up.
 */
package com.zenretec.myfood.features.checkout.model

import com.zenretec.myfood.core.data.payment.model.PaymentCardDto
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.domain.program.model.ProgramModifiersCashbackDomain
import com.zenretec.myfood.core.domain.program.model.ProgramVariantsDomain
import com.zenretec.myfood.core.domain.user.model.Gender
import com.zenretec.myfood.core.viewmodel.model.UIState
import com.zenretec.myfood.features.checkout.ui.PaymentTypeInfo
import com.zenretec.myfood.features.program.model.CheckoutDish
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
sealed class CheckoutScreenState : UIState {
    @Serializable
    data object Initial : CheckoutScreenState()

    @Serializable
    data object Loading : CheckoutScreenState()

    @Serializable
    data class Show(
        val programId: Int,
        val label: String,
        val dishList: List<CheckoutDish>,
        val calories: Int = 0,
        val variantsProgramIdSortedByMealsCount: Map<Int, List<ProgramVariantsDomain>>,
        val mealsCount: Int,
        val programDishCountDisplayName: String,
        val programLength: Int,
        val startDate: String,
        val endFirstDeliveryDate: String,
        val deliveryDateList: List<String>,
        val selectedDeliveryDate: String?,
        val originalPrice: Double,
        val priceId: Int,
        val priceWithDiscount: Int? = null,
        val priceOld: Int?,
        val addresses: List<Address> = emptyList(),
        val selectedAddress: Address? = null,
        val selectedInterval: String? = null,
        val intervals: List<String> = emptyList(),
        val expressIntervals: List<String> = emptyList(),
        val paymentMethods: List<Int> = listOf(PaymentMethod.CASH, PaymentMethod.CARD_ONLINE),
        // личные данные
        val name: String? = null,
        val phone: String? = null,
        val email: String? = null,
        val gender: Gender? = null,
        val isNewUser: Boolean? = null,
        // получатель
        val anotherRecipientName: String? = null,
        val anotherRecipientPhone: String? = null,
        // промокод
        val promocode: String? = null,
        val promocodeAction: String? = null,
        val promocodeType: String? = null,
        val promocodeTypeId: Int? = null,
        val bonuses: Int? = null,
        val totalBonuses: Long? = null,
        val isAuthorized: Boolean = false,

        val regionId: Int? = null,
        val promocodeDesc: String? = null,

        @Transient
        val selectedPaymentMethod: PaymentTypeInfo? = null,

        val isExpress: Boolean? = null,

        val paidDelivery: Int? = null,

        @Transient
        val cashback: List<ProgramModifiersCashbackDomain>? = null,
        @Transient
        val cardBottomSheetVisible: Boolean = false,
        @Transient
        val cards: List<PaymentCardDto> = emptyList(),
        @Transient
        val selectedCard: Any? = null,

        val nameChanged: Boolean = false,
        val emailChanged: Boolean = false,
        val saveCard: Boolean = false,

        val cutleryEnabled: Boolean = false,
        val isCutlerySwitchVisible: Boolean = false,
        val anotherRecipientEnabled: Boolean = false,
        val isOrderButtonEnabled: Boolean = true
    ) : CheckoutScreenState() {
        // Program ids come from the map's keys in the map's own iteration order, and that order
        // decides which variant counts as lower or higher.
        val programIds: Set<Int> = variantsProgramIdSortedByMealsCount.keys
        // Body properties are not part of equals, hashCode or the copy parameters, but copy builds
        // a new instance, which recomputes them from the new values. indexOf gives -1 when
        // programId is not a key.
        val index = programIds.indexOf(programId)
        val canDecreaseMealsCount: Boolean = index > 0
        // Example: with keys 10, 20, 30 and programId 20, index is 1 and both flags are true; with
        // programId 30 only decreasing is allowed. With index -1 only increasing is allowed,
        // unless the map is empty.
        val canIncreaseMealsCount: Boolean = index < programIds.size - 1
    }

    @Serializable
    data class Error(val message: String) : CheckoutScreenState()
}

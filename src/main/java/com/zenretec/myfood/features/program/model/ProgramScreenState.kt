/*
 * Models the program screen as a closed set of serializable UI states that kotlinx.serialization
 * can encode and decode. Every variant carries a background color. Initial and Loading hold
 * nothing else. Error adds a message. Show holds everything the screen displays, plus flags for
 * its dish modal, calendar modal and auth bottom sheet.
 */
package com.zenretec.myfood.features.program.model

import com.zenretec.myfood.core.ui.model.MFDishUiModel
import com.zenretec.myfood.core.viewmodel.model.UIState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.serialization.Serializable

@Serializable
sealed class ProgramScreenState : UIState {
    /**
     * Declared abstract so each of the four variants must supply it.
     */
    abstract val backgroundColor: Long

    @Serializable
    data class Initial(
        override val backgroundColor: Long
    ) : ProgramScreenState()

    @Serializable
    data class Loading(
        override val backgroundColor: Long
    ) : ProgramScreenState()

    @Serializable
    data class Error(
        override val backgroundColor: Long,
        val message: String
    ) : ProgramScreenState()

    @Serializable
    data class Show(
        val isUserLogged: Boolean = false,
        override val backgroundColor: Long,
        val titleText: String,
        val bonusCount: Int,
        val oldPriceCount: Float?,
        val currentPriceCount: Float,
        val untilTime: String,
        val isSummaryButtonEnabled: Boolean,
        val carouselImageUrlList: ImmutableList<String>,
        val rationState: RationContentUiState,
        val programDaysList: ImmutableList<DayCountUiModel>,
        val programDishCountList: ImmutableList<DishCountUiModel>,
        val deliveryDaysList: ImmutableList<DeliveryDayUiModel>,
        val startDate: String,
        val endFirstDeliveryDate: String,
        val availableDates: ImmutableList<String> = persistentListOf(),
        val showDishModal: Boolean = false,
        val selectedDishes: List<MFDishUiModel> = emptyList(),
        val selectedDishIndex: Int = 0,
        val isCalendarModalVisible: Boolean = false,
        val selectedDeliveryDate: String? = null,
        val selectedByCalendar: Boolean = false,
        val deliveryPeriod: Int,
        val mealsCount: Int,
        val programLabel: String,
        val showAuthBottomSheet: Boolean = false,
    ) : ProgramScreenState()
}

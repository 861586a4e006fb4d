/*
 * These are one-shot events for the my-data screen. ProfileDeleted carries the error that the
 * result screen reads, where null or empty means success.
 */
package com.zenretec.myfood.features.profile.ui.mydata

sealed interface MyDataEvent {
    data object ShowDeleteConfirmation : MyDataEvent

    data class ProfileDeleted(val error: String?) : MyDataEvent

    data object NavigateToBack : MyDataEvent

    data object NavigateToBackWithoutSaving : MyDataEvent

    data object ChangesSaved : MyDataEvent

    data object ChangesSaveError : MyDataEvent
}

/*
 * One-off UI requests: grant location permission, or switch location on.
 */
package com.zenretec.myfood.features.main.ui.region.model

sealed interface LocationUiEvent {
    object RequestLocationPermission : LocationUiEvent
    object RequestEnableLocation : LocationUiEvent
}

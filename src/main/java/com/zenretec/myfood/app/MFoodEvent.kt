package com.zenretec.myfood.app

sealed interface MFoodEvent {
    data object NeedForceUpdate : MFoodEvent
}

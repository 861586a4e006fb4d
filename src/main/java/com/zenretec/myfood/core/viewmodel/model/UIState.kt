package com.zenretec.myfood.core.viewmodel.model

/**
 * Base marker interface for UI state objects.
 */
interface UIState

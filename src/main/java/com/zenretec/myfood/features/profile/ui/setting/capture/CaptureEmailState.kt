/*
 * Holds the typed email and its validation error; a null error means no error is shown.
 */
package com.zenretec.myfood.features.profile.ui.setting.capture

import com.zenretec.myfood.core.ui.EmailErrorState
import com.zenretec.myfood.core.viewmodel.model.UIState

data class CaptureEmailState(
    val email: String = "",
    val emailErrorState: EmailErrorState? = null
) : UIState

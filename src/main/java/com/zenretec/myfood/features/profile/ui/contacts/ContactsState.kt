/*
 * Holds the login flag and contact strings, blank by default, for the contacts screen.
 */
package com.zenretec.myfood.features.profile.ui.contacts

import com.zenretec.myfood.core.viewmodel.model.UIState

data class ContactsState(
    val isLoggedIn: Boolean = false,
    val phone: String = "",
    val email: String = "",
    val address: String = ""
) : UIState

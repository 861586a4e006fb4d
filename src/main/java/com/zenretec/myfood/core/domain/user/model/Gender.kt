/*
 * Fixed set of gender values used by User and EditableUserInfo.
 */
package com.zenretec.myfood.core.domain.user.model

enum class Gender {
    MALE,
    FEMALE,
    UNKNOWN
}

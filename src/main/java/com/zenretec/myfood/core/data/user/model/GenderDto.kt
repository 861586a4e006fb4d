/*
 * Gender values as the server sends them, matched by Gson through lowercase names.
 */
package com.zenretec.myfood.core.data.user.model

import com.google.gson.annotations.SerializedName

enum class GenderDto {
    @SerializedName("male")
    MALE,

    @SerializedName("female")
    FEMALE,

    @SerializedName("unknown")
    UNKNOWN
}

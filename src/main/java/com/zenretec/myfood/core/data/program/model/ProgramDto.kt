/*
 * Holds one program record decoded by kotlinx.serialization, with nested images, variants,
 * addition and menu objects.
 */
package com.zenretec.myfood.core.data.program.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so a missing key fails decoding; only slogan, promoText and
 * parentProgram accept null.
 */
@Serializable
data class ProgramDto(
    @SerialName("id") val id: Int,
    @SerialName("label") val label: String,
    @SerialName("slogan") val slogan: String?,
    @SerialName("calories") val calories: Int,
    @SerialName("promoText") val promoText: String?,
    @SerialName("parentProgram") val parentProgram: Int?,
    @SerialName("images") val images: List<ProgramImagesDto>,
    @SerialName("variants") val variants: List<ProgramVariantsDto>,
    @SerialName("addition") val addition: ProgramAdditionDto,
    @SerialName("menu") val menu: ProgramMenuDescriptionDto
)

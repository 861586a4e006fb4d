/*
 * Immutable model of a program that bundles its id, label, calories, optional texts and optional
 * parent id with nested images, variants, addition and menu models.
 */
package com.zenretec.myfood.core.domain.program.model

data class ProgramDomain(
    val id: Int,
    val label: String,
    val slogan: String?,
    val calories: Int,
    val promoText: String?,
    val parentProgram: Int?,
    val images: List<ProgramImagesDomain>,
    val variants: List<ProgramVariantsDomain>,
    val addition: ProgramAdditionDomain,
    val menu: ProgramMenuDescriptionDomain
)

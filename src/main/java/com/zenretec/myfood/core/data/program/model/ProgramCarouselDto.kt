/*
 * Holds one page of ImageItem entries with its page number, page size and total count.
 */
package com.zenretec.myfood.core.data.program.model

data class ProgramCarouselDto(
    val items: List<ImageItem>,
    val page:Int,
    val perPage: Int,
    val total: Int
)

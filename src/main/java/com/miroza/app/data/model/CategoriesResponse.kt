/*
 * Wraps a list of Category values, which defaults to empty when the argument is omitted.
 */
package com.miroza.app.data.model

data class CategoriesResponse(
    val items: List<Category> = emptyList()
)

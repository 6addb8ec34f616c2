/*
 * Immutable value for one offline vault entry, compared by all four fields.
 */
package com.miroza.app.data.local

data class OfflineVaultItem(
    val id: Int,
    val title: String,
    val categoryName: String,
    val filePath: String,
)

/*
 * Carries the download count for the item with the given id; both fields are required.
 */
package com.miroza.app.data.model

data class DownloadCountResponse(
    val id: Int,
    val downloadsCount: Int
)

/*
 * Reports the hearted state and heart count for an item id; all three fields are required.
 */
package com.miroza.app.data.model

data class HeartToggleResponse(
    val id: Int,
    val isHearted: Boolean,
    val heartsCount: Int
)

/*
 * Popup tied to a collection slug; disabled by default, all text empty except ctaText.
 */
package com.miroza.app.data.model

data class SpotlightPopup(
    val enabled: Boolean = false,
    val title: String = "",
    val message: String = "",
    val imageUrl: String = "",
    val ctaText: String = "Explore Drop",
    val collectionSlug: String = "",
    val updatedAt: String = ""
)

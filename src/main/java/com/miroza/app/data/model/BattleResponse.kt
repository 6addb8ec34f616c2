/*
 * Holds the contenders for one battle, defaulting to an empty list.
 */
package com.miroza.app.data.model

data class BattleResponse(
    val contenders: List<Wallpaper> = emptyList(),
)

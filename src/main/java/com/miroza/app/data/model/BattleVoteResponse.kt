/*
 * Reports a vote outcome, winner tallies and next contenders; every field has a default.
 */
package com.miroza.app.data.model

data class BattleVoteResponse(
    val voted: Boolean = true,
    val winnerId: Int = 0,
    val winnerBattleWins: Int = 0,
    val winnerHearts: Int = 0,
    val nextContenders: List<Wallpaper> = emptyList(),
)

/*
 * Carries the winning and losing ids of a single battle vote.
 */
package com.miroza.app.data.model

data class BattleVoteRequest(
    val winnerId: Int,
    val loserId: Int,
)

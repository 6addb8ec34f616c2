/*
 * Derives experience points and rank from counters; rankTitle and nextRankXp share the 80/200/400
 * thresholds, and the defaults yield 15 xp.
 */
package com.miroza.app.data.local

data class CollectorStats(
    val streakDays: Int = 1,
    val battlesVoted: Int = 0,
    val wallpapersApplied: Int = 0,
    val vaultCount: Int = 0
) {
    val xp: Int
        get() = streakDays * 15 + battlesVoted * 10 + wallpapersApplied * 20 + vaultCount * 10

    val rankTitle: String
        get() = when {
            xp >= 400 -> "Dichroic Legend"
            xp >= 200 -> "Dichroic Master"
            xp >= 80 -> "Opal Curator"
            else -> "Prism Scout"
        }

    val nextRankXp: Int
        get() = when {
            // At 400 or more the goal stays 600, even once xp exceeds it.
            xp >= 400 -> 600
            xp < 200 -> if (xp < 80) 80 else 200
            else -> 400
        }
}

/*
 * Stand-in for the app store's billing (no store library is part of this app). Every purchase
 * answers unpaid, so Pro stays locked; only a test may set [paid].
 */
package com.miroza.app.util

object ProStore {
    @androidx.annotation.VisibleForTesting
    var paid: Boolean = false

    /** Asks the store to buy [product]; true only when it is paid for. */
    fun purchase(product: String): Boolean = paid
}

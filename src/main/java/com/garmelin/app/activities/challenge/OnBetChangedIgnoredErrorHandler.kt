/*
 * Error callback that discards every Exception passed to it.
 */
package com.garmelin.app.activities.challenge

object OnBetChangedIgnoredErrorHandler : (Exception) -> Unit {

    override fun invoke(p1: Exception) {
        // sink
    }
}

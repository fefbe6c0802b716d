/*
 * Exception callback that swallows every exception passed to it without logging.
 */
package com.garmelin.app.activities.challenge

internal object IgnoreExceptionHandler : (Exception) -> Unit {
    override fun invoke(e: Exception) {}
}

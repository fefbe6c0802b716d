/*
 * Error callback for requests whose failures need no handling; every error is silently discarded.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.singletons.RequestSingleton

internal object IgnoreErrorResponse : (RequestSingleton.ResponseErrorModel) -> Unit {
    override fun invoke(it: RequestSingleton.ResponseErrorModel) {}
}

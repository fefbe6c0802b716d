/*
 * Holds premium and free-trial flags plus an optional numeric toRemove value.
 */
package com.garmelin.app.models

data class UserClaimsModel(
        val premium: Boolean,
        val freeTrial: Boolean,
        val toRemove: Long?
)

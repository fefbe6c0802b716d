/*
 * Plan record of an sku and a shared slot count.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Suppress("unused")
data class RawPlanModel(
    val sku: String,
    val sharedSlots: Int
)

/*
 * A zone's id, name and color plus an isUsed flag; Moshi reads and writes it through a generated
 * adapter.
 */
package com.garmelin.app.adapters

import com.garmelin.app.models.ZoneBaseModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZoneListModel(
    override val id: String,
    override var name: String,
    override var color: String,
    var isUsed: Boolean,
) : ZoneBaseModel()

/*
 * A data class holding a grid tag's id, name, color and exclusive flag, with a Moshi adapter
 * generated for it.
 */
package com.garmelin.app.adapters

import com.garmelin.app.models.GridTagBaseModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GridTagListModel(
    override val id: String,
    override var name: String,
    override var color: String,
    override var exclusive: Boolean
) : GridTagBaseModel()

package com.garmelin.app.models

/**
 * Subclasses expose id as read-only, while name, color and exclusive stay reassignable.
 */
abstract class GridTagBaseModel {
    abstract val id: String
    abstract var name: String
    abstract var color: String
    abstract var exclusive: Boolean
}

/**
 * Colour presets (and the pick for a new tag) of the grid tag colour picker.
 */
fun getDefaultGridTagColors() = defaultGridTagColors

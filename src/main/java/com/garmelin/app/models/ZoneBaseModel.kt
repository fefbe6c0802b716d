package com.garmelin.app.models

/**
 * Subclasses expose id as read-only, while name and color stay reassignable.
 */
abstract class ZoneBaseModel {
    abstract val id: String
    abstract var name: String
    abstract var color: String
}

/**
 * Colour presets (and the pick for a new zone) of the zone colour picker.
 */
fun getDefaultZoneColors() = defaultZoneColors

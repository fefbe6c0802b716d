package com.garmelin.app.models

/**
 * Subclasses expose id as read-only, while name and color stay reassignable.
 */
abstract class ZoneBaseModel {
    abstract val id: String
    abstract var name: String
    abstract var color: String
}

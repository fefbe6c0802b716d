package com.garmelin.app.models

/**
 * Every grid (race) of a room exposes these; timer and location are optional.
 */
abstract class GridBaseModel {
    abstract val id: String
    abstract val name: String
    abstract val order: Int
    abstract val date: Long?
    abstract val live: Boolean
    abstract val timer: TimerBaseModel?
    abstract val locationId: String?
}

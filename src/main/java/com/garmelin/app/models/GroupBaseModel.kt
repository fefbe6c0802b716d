package com.garmelin.app.models

/**
 * A group of a stage; name may be unset, and playersOnly groups hold players instead of competitors.
 */
abstract class GroupBaseModel {
    abstract val id: String
    abstract var name: String?
    abstract var stageName: String
    abstract var order: Int
    abstract var competitorIds: ArrayList<String>
    abstract var playersOnly: Boolean
}

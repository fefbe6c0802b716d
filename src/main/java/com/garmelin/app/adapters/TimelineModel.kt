/*
 * Describes one timeline row built from an event with optional children, a substitution or a
 * comment, with a label, fallback order and optional time, plus a comparator that sorts rows.
 */
package com.garmelin.app.adapters

import com.garmelin.app.models.CommentBaseModel
import com.garmelin.app.models.EventBaseModel
import com.garmelin.app.models.SubstitutionBaseModel

import java.util.ArrayList
import java.util.Comparator

data class TimelineModel(
    var label: String?,
    val order: Int,
    val time: Long?,
    val event: EventBaseModel?,
    val children: ArrayList<EventBaseModel>?,
    val substitution: SubstitutionBaseModel?,
    val comment: CommentBaseModel?,
    var isLast: Boolean = false,
    var isFinal: Boolean = false,
){
    val id: String? get() {
        // An event without an id falls back to the substitution or comment id
        val eventId = event?.id
        if (eventId != null) return eventId
        if (substitution != null) return substitution.id
        if (comment != null) return comment.id
        return null
    }

    /**
     * Checks the event itself rather than its id, so an event with a null id still yields EVENT
     * while id comes from the substitution or comment.
     */
    val entity: Entity? get() {
        if (event != null) return Entity.EVENT
        if (substitution != null) return Entity.SUBSTITUTION
        if (comment != null) return Entity.COMMENT
        return null
    }

    companion object {
        /**
         * Timed rows sort before untimed ones; timed pairs sort by time, descending when
         * isCountdown, and untimed pairs by order, e.g. times 5, null, 3 give 3, 5, null, or 5, 3,
         * null for a countdown.
         */
        fun getComparator(isCountdown: Boolean): Comparator<TimelineModel> = Comparator { o1: TimelineModel, o2: TimelineModel ->
            if (o1.time != null && o2.time == null) -1
            else if (o1.time == null && o2.time != null) 1
            else if (o1.time != null && o2.time != null) {
                return@Comparator if (isCountdown) o2.time.compareTo(o1.time)
                else o1.time.compareTo(o2.time)
            }
            else return@Comparator o1.order.compareTo(o2.order)
        }
    }

    enum class Entity {
        EVENT,
        SUBSTITUTION,
        COMMENT,
    }
}

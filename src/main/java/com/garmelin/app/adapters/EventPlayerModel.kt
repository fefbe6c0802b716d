/*
 * Holds one player row's data and builds the comparator used to order players by number or by
 * name. The sort direction only falls back to descending when asc is exactly false, so a null
 * direction sorts ascending.
 */
package com.garmelin.app.adapters

import java.util.Comparator

data class EventPlayerModel(
    val id: String,
    val name: String,
    val img: String?,
    val number: Int?
) {

    companion object {
        fun comparator(sortBy: String?, asc: Boolean?): Comparator<EventPlayerModel> {
            return Comparator<EventPlayerModel> { o1, o2 ->
                var order: Int
                // When sorting by number, players without a number go last whatever the direction,
                // and two players without one are ordered by name. With asc false, numbers 3, null
                // and 10 sort as 10, 3, null.
                if (sortBy == "number") {
                    if (o1.number != null && o2.number == null) {
                        order = -1
                    } else if (o1.number == null && o2.number != null) {
                        order = 1
                    } else if (o1.number != null && o2.number != null) {
                        order = if (asc != false) o1.number.compareTo(o2.number) else o2.number.compareTo(o1.number)
                    } else {
                        order = if (asc != false) o1.name.compareTo(o2.name) else o2.name.compareTo(o1.name)
                    }
                } else {
                    // Any sortBy other than "number", null included, sorts by name, comparing
                    // case-sensitively.
                    order = if (asc != false) o1.name.compareTo(o2.name) else o2.name.compareTo(o1.name)
                }
                return@Comparator order
            }
        }
    }
}

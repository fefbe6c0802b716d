/*
 * Holds one competitor result that pairs an optional stage with either a match or a grid, and
 * defines the grid record along with an ordering for lists of grids. The comparator puts live
 * grids ahead, then grids that have a date, and falls back to the order field.
 */
package com.garmelin.app.adapters

import com.garmelin.app.models.GridBaseModel
import com.garmelin.app.models.MatchBaseModel
import com.garmelin.app.models.StageBaseModel
import com.garmelin.app.models.TimerBaseModel
import com.squareup.moshi.JsonClass
import java.util.Comparator

data class CompetitorResultModel(
    val stage: StageBaseModel?,
    val match: MatchBaseModel?,
    val grid: GridModel?
) {
    /**
     * Uses the match id first and falls back to the grid id, so it is null only when both match
     * and grid are null.
     */
    val id get() = match?.id ?: grid?.id

    @JsonClass(generateAdapter = true)
    data class GridModel(
        override val id: String,
        override val name: String,
        override val order: Int,
        override val date: Long?,
        override val live: Boolean,
        override val timer: TimerBaseModel?,
        override val locationId: String?,
        val stageId: String,
        val places: List<Int>?,
        val gridScore: Float,
        val competitorsCount: Int
    ): GridBaseModel() {
        companion object {
            /**
             * The reverse flag flips only the date and order comparisons, so live grids and dated
             * grids stay ahead either way. Example: two non-live grids dated 100 and 200 sort 200
             * first when reverse is true.
             */
            fun comparator(reverse: Boolean = false) =
                Comparator<GridModel> { t1, t2 ->
                    when {
                        t1.live && !t2.live -> -1 // Live grids always first
                        !t1.live && t2.live -> 1 // Live grids always first
                        t1.date != null && t2.date == null -> -1 // Non-null date goes first
                        t1.date == null && t2.date != null -> 1 // Non-null date goes first
                        t1.date != null && t2.date != null -> {
                            if (reverse) t2.date.compareTo(t1.date)
                            else t1.date.compareTo(t2.date)
                        }
                        else -> {
                            // Reached only when both grids share the same live flag and neither
                            // has a date.
                            if (reverse) t2.order.compareTo(t1.order) // Reversed
                            else t1.order.compareTo(t2.order)
                        }
                    }
                }
        }
    }
}

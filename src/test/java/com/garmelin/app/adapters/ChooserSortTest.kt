/*
 * Sorts three competitors with the choosers' comparators, and the same three as players, by a key
 * and a direction. Numbered entries come first in either direction. Ann is 7, Cid is 3 and Bea has
 * no number, so by number ascending the order is c, b, a and descending is b, c, a. A null key
 * sorts by name, false meaning descending: Cid, Bea, Ann is c, a, b.
 */
package com.garmelin.app.adapters

import org.junit.Assert.assertEquals
import org.junit.Test

/** The order of the competitor and player choosers: numbered entries first in either direction. */
class ChooserSortTest {
    private val comps = listOf(
        ChooserCompetitorModel("a", "Bea", null, null, arrayListOf(), true),
        ChooserCompetitorModel("b", "Ann", null, 7, arrayListOf(), true),
        ChooserCompetitorModel("c", "Cid", null, 3, arrayListOf(), true)
    )
    /**
     * The players copy each competitor's id, name and number, so both comparators are checked on
     * the same data.
     */
    private val players = comps.map { EventPlayerModel(it.id, it.name, null, it.number) }

    @Test
    fun numberedFirstThenByName() {
        assertEquals(listOf("c", "b", "a"), comps.sortedWith(ChooserCompetitorModel.comparator("number", null)).map { it.id })
        assertEquals(listOf("b", "c", "a"), comps.sortedWith(ChooserCompetitorModel.comparator("number", false)).map { it.id })
        assertEquals(listOf("c", "a", "b"), comps.sortedWith(ChooserCompetitorModel.comparator(null, false)).map { it.id })
        assertEquals(listOf("b", "c", "a"), players.sortedWith(EventPlayerModel.comparator("number", false)).map { it.id })
        // By name ascending, Ann, Bea, Cid gives b, a, c.
        assertEquals(listOf("b", "a", "c"), players.sortedWith(EventPlayerModel.comparator("name", true)).map { it.id })
    }
}

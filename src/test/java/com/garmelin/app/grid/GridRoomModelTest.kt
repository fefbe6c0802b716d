/*
 * Parses a fixed grid room through Moshi with CustomListAdapter and checks what
 * GridDetailsRoomModel derives from it. Only competitorIds and playerIds vary between cases. The
 * comments c1 and c3 have no time and c2 has 5000, so two entries are untimed.
 */
package com.garmelin.app.grid

import com.garmelin.app.models.rooms.GridDetailsRoomModel
import com.garmelin.app.utils.misc.CustomListAdapter
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The rules the grid screen reads off its room: who is on the grid, in which order, and timeline positions. */
class GridRoomModelTest {
    /**
     * The ids are spliced into the JSON as raw text, so callers pass JSON array literals.
     */
    private fun grid(competitorIds: String, playerIds: String = "[]") = Moshi.Builder().add(CustomListAdapter()).build()
        .adapter(GridDetailsRoomModel::class.java).fromJson("""{
            "competitors": {
              "a": {"id": "a", "name": "Ann", "img": null, "acronym": "ANN", "place": 2, "playerIds": [], "gridTagIds": [], "gridScore": 6},
              "b": {"id": "b", "name": "Bob", "img": null, "acronym": "BOB", "place": 1, "playerIds": [], "gridTagIds": [], "gridScore": 10}},
            "players": {}, "gridTags": {}, "timeSettings": {}, "eventSettings": {}, "statSettings": {},
            "stageId": "s", "stageName": "Race", "name": "Heat", "timestamp": 0, "live": false, "allowBetCreation": false,
            "competitorIds": $competitorIds, "playerIds": $playerIds, "score": [10, 6], "events": {}, "substitutions": {},
            "comments": {
              "c1": {"id": "c1", "order": 1, "time": null, "text": "start"},
              "c2": {"id": "c2", "order": 2, "time": 5000, "text": "lap"},
              "c3": {"id": "c3", "order": 3, "time": null, "text": "flag"}}}""")!!

    @Test fun participantsAreCompetitorsPlayersOrNobodyAndListByPlace() {
        val g = grid("""["a", "b"]""")
        assertEquals(true, g.isCompetitor)
        // Bob has place 1, so he comes before Ann even though competitorIds lists a first.
        assertEquals(listOf("b", "a"), g.getGridComps().map { it.id })
        assertEquals(false, grid("[]", """["p"]""").isCompetitor)
        // isCompetitor has three states: true with competitors, false with only players, and null
        // with neither.
        assertNull(grid("[]").isCompetitor)
        assertEquals(false, grid("[]").hasStarted())
    }

    @Test fun untimedEntriesTakeTimelinePositionsAndTheEditedOneKeepsItsSlot() {
        val g = grid("[]")
        // Real order 3 is c3, the second of the untimed entries c1 and c3, so its timeline
        // position is 2.
        assertEquals(2, g.toTimelineOrder(3, null))
        // This maps the position back: with c3 being edited, position 2 is c3's real order 3.
        assertEquals(3, g.toRealOrder(2, "c3", null))
        // While the untimed c3 is edited the slots stay at two; editing the timed c2 would add one
        // more, giving 3.
        assertEquals(2, g.getMaxTimelineOrder("c3", null))
        assertEquals(3, g.getMaxTimelineOrder("c2", null))
        assertEquals(2, g.toRealOrder(2, "c2", null))
        // With nothing being edited there are only two untimed slots, so position 3 maps to
        // nothing.
        assertNull(g.toRealOrder(3, null, null))
    }
}

/*
 * Checks which results a stage points rule allows for a given winner mode and whether overtime, a
 * decider and series are in play. It also checks how formatEntries keeps only those results per
 * period and labels the rule. formatter fixes the defaults (custom winner, overtime and decider
 * on, series off), and each case changes one of them.
 */
package com.garmelin.app.adapters

import com.garmelin.app.models.StagePointsRuleModel
import com.garmelin.app.models.StagePointsRuleModel.StagePointsRuleCallback.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The results a stage points rule can meet, which decide the points the stage editors offer. */
@RunWith(RobolectricTestRunner::class)
class PointsRuleAdapterTest {
    private fun formatter(winner: String? = "customMatchWinner", overtime: Boolean = true, decider: Boolean = true, series: Boolean = false) =
        PointsRuleAdapter.RuleFormatter(null, winner, null, overtime, decider, series)

    @Test
    fun drawsOnlyWhereAScoreCanEndLevel() {
        val f = formatter()
        assertTrue(f.ruleAllowsResult(STANDARD, null, "draw", false))
        assertFalse(f.ruleAllowsResult(STANDARD, null, "draw", true))
        // An exact score of 1–1 is level, so a draw is allowed. At 2–1 it is not.
        assertTrue(f.ruleAllowsResult(EXACT_SCORE, listOf(1f, 1f), "draw", false))
        assertFalse(f.ruleAllowsResult(EXACT_SCORE, listOf(2f, 1f), "draw", false))
        // A difference greater than 0 can never be level, so a draw is refused.
        assertFalse(f.ruleAllowsResult(SCORE_DIFF_GREATER, listOf(0f), "draw", false))
        assertFalse(formatter(winner = "manualMatchWinner").ruleAllowsResult(STANDARD, null, "draw", false))
        // a level exact score is won only after overtime or a decider
        assertFalse(formatter(overtime = false, decider = false).ruleAllowsResult(EXACT_SCORE, listOf(1f, 1f), "win", false))
        // A decider is allowed when the difference must be lower than 2, but not when it must be
        // greater.
        assertTrue(f.ruleAllowsDecider(SCORE_DIFF_LOWER, listOf(2f)))
        assertFalse(f.ruleAllowsDecider(SCORE_DIFF_GREATER, listOf(2f)))
        assertFalse(formatter(series = true).ruleAllowsOvertime())
    }

    @Test
    fun formatKeepsTheAllowedResultsPerPeriod() {
        val points = mapOf("win" to 3f, "draw" to 1f, "loss" to 0f)
        // The same three points are copied into separate maps for each of the three periods.
        val rule = StagePointsRuleModel(SCORE_DIFF_GREATER, listOf(2f), StagePointsRuleModel.PointsModel(points.toMutableMap(), points.toMutableMap(), points.toMutableMap()))
        // With series on there is no overtime, and a difference above 2 rules out a decider and a
        // draw. That leaves only regulation, with win and loss.
        val formatted = formatter(series = true).formatEntries(RuntimeEnvironment.getApplication(), arrayOf(rule)).single()
        assertEquals(listOf("regulation"), formatted.points.keys.toList())
        assertEquals(listOf("win", "loss"), formatted.points["regulation"]!!.map { it.first })
        // The threshold 2f appears as "2" in the label.
        assertEquals("Score difference greater than 2", formatted.label)
    }
}

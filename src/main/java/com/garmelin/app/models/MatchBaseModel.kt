/*
 * Defines the shared shape of a match, from competitors and scores to timer and winner fields,
 * plus checks on whether scores are complete, the match is blank, or a competitor takes part.
 */
package com.garmelin.app.models

abstract class MatchBaseModel {
    abstract val id: String
    abstract val stageId: String?
    abstract val roundId: String?
    abstract val seriesId: String?
    abstract val date: Long?
    abstract val order: Int
    abstract val homeCompetitor: String?
    abstract val awayCompetitor: String?
    abstract val homeScore: Float?
    abstract val awayScore: Float?
    abstract val awayDeciderScore: Float?
    abstract val homeDeciderScore: Float?
    abstract val timer: TimerBaseModel?
    abstract val locationId: String?
    abstract val callbackMatchWinner: String?
    abstract val winnerSlot: String?
    abstract val live: Boolean
    fun hasFullScore() = homeScore != null && awayScore != null
    /**
     * Ignores ids, decider scores, timer and live; a match with only a date is not empty.
     */
    open fun isEmpty() =
        homeCompetitor == null && awayCompetitor == null && homeScore == null && awayScore == null && date == null
    fun hasComp(compId: String) =
        (homeCompetitor != null && homeCompetitor == compId) || (awayCompetitor != null && awayCompetitor == compId)
}

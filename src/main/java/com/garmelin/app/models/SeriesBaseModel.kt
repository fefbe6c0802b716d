/*
 * Abstract series model that declares competitor, score, ordering and status fields, with helpers
 * that inspect them.
 */
package com.garmelin.app.models

abstract class SeriesBaseModel {

    abstract val id: String
    abstract val name: String?
    abstract val stageName: String
    abstract val winnerSlot: String?
    abstract val order: Int
    abstract val roundOrder: Int
    abstract val homeCompetitor: String?
    abstract val awayCompetitor: String?
    abstract val homeScore: Float?
    abstract val awayScore: Float?
    abstract val homeDeciderScore: Float?
    abstract val awayDeciderScore: Float?
    abstract val date: Long?
    abstract val disabled: Boolean
    abstract val live: Boolean
    abstract val matchCount: Int

    /**
     * Returns true only when both competitors, both scores and date are all null. Name, decider
     * scores and flags are not checked, and subclasses may override this.
     */
    open fun isEmpty(): Boolean {
        return homeCompetitor == null && awayCompetitor == null && homeScore == null && awayScore == null && date == null
    }

    /**
     * Because compId is non-null, a null competitor slot never matches. A match on either side
     * returns true.
     */
    fun hasComp(compId: String): Boolean {
        return (this.homeCompetitor != null && this.homeCompetitor == compId) || (this.awayCompetitor != null && this.awayCompetitor == compId)
    }

    fun hasFullScore() = this.homeScore != null && this.awayScore != null

}

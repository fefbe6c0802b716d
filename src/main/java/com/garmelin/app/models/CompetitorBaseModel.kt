/*
 * Abstract base declaring nullable id, name, acronym and img properties.
 */
package com.garmelin.app.models

abstract class CompetitorBaseModel {
    abstract val id: String?
    abstract val name: String?
    abstract val acronym: String?
    abstract val img: String?
}

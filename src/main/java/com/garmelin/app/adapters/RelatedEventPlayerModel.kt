/*
 * Describes one player by id, name, optional image and number, and a string-keyed map of other
 * numbers.
 */
package com.garmelin.app.adapters

data class RelatedEventPlayerModel(val id: String, val name: String, val img: String?, val number: Int?, val oldNumbers: Map<String, Int>?)

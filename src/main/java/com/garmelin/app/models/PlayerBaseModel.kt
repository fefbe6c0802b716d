/*
 * Shared fields that every concrete player model must supply; only id, name and order are
 * non-null.
 */
package com.garmelin.app.models

abstract class PlayerBaseModel {
    abstract val id: String
    abstract val name: String
    abstract val acronym: String?
    abstract val img: String?
    abstract val order: Int
    abstract val number: Int?
}

/*
 * Abstract base that requires each subclass to supply a non-null id and name.
 */
package com.garmelin.app.models

abstract class RoundBaseModel {
    abstract val id: String
    abstract val name: String
}

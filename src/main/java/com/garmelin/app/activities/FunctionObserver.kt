/*
 * LiveData observer that passes each value to a wrapped function. Equality and hash follow that
 * function, so two wrappers of one function match.
 */
package com.garmelin.app.activities

import androidx.lifecycle.Observer

class FunctionObserver(private val function: ((t: Any?) -> Unit)) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        function(t)
    }

    // Observers wrapping the same function are considered equal
    override fun equals(other: Any?): Boolean =
        other is FunctionObserver && function == other.function

    override fun hashCode(): Int = function.hashCode()
}

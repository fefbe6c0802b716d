/*
 * A function object that turns an integer into ordinal text by passing it to
 * OrdinalNumbersHelper.format.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.helpers.OrdinalNumbersHelper

internal object OrdinalFormatter: (Int) -> CharSequence {

    override fun invoke(number: Int) = OrdinalNumbersHelper.format(number)
}

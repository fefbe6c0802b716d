/*
 * Wraps OrdinalNumbersHelper.format as an (Int) -> CharSequence function object that can be passed
 * wherever such a formatter is taken.
 */
package com.garmelin.app.activities.challenge

import com.garmelin.app.helpers.OrdinalNumbersHelper

internal object OrdinalNumberFormatter : (Int) -> CharSequence {
  override operator fun invoke(number: Int): CharSequence {
    return OrdinalNumbersHelper.format(number)
  }
}

/*
 * Checks two formatting helpers without Android: ordinal suffixes, and odds in American, decimal
 * and fractional form. The fraction case sets the default locale to US and restores it in finally,
 * so other tests keep their locale even when the assertion fails.
 */
package com.garmelin.app.core

import com.garmelin.app.helpers.OrdinalNumbersHelper
import com.garmelin.app.models.OddsFormat
import com.garmelin.app.utils.misc.FormatUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

class FormatRulesTest {
    @Test
    fun ordinalsTakeTheSuffixOfTheirLastDigitsExceptTheTeens() {
        // The teens (11, 12, 13 and 111) take "th" even though they end in 1, 2 or 3, while 101
        // takes "st".
        val expected = listOf("1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "21st", "22nd", "23rd", "101st", "111th")
        assertEquals(expected, listOf(1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 101, 111).map { OrdinalNumbersHelper.format(it) })
    }

    @Test
    fun oddsInEachFormat() {
        // Decimal 1.5 is below 2, so American odds are negative: 100 / (1.5 - 1) = 200, printed as
        // -200. Decimal 3 gives (3 - 1) * 100 = 200.
        assertEquals("-200", FormatUtils.formatOdds(1.5f, OddsFormat.AMERICAN))
        assertEquals("200", FormatUtils.formatOdds(3f, OddsFormat.AMERICAN))
        assertEquals("2.50", FormatUtils.formatOdds(2.5f))
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.US)
        try {
            assertEquals("1.75/1", FormatUtils.formatOdds(2.75f, OddsFormat.FRACTION))
        } finally {
            Locale.setDefault(locale)
        }
    }
}

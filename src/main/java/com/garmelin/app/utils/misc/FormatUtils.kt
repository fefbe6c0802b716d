/*
 * Turns numbers, betting odds, fantasy currency amounts, timestamps and durations into display
 * text. Number and odds formatting share formatNumber, which can apply a DecimalFormat pattern.
 * Fantasy amounts go through a private currency formatter driven by the betting settings. The date
 * and time helpers each take a system format from the Context and a zone from an id.
 * formatDuration builds its text unit by unit from a TimePatternModel, so what is already written
 * decides the separators.
 */
package com.garmelin.app.utils.misc

import android.content.Context
import com.garmelin.app.models.FantasySettingsModel
import com.garmelin.app.models.OddsFormat
import com.garmelin.app.models.TimeSettingsModel.TimePatternModel
import com.garmelin.app.models.TimeSettingsModel.TimePatternModel.Template
import com.garmelin.app.models.TimeSettingsModel.TimePatternModel.Visibility
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.TimeZone

object FormatUtils {

    fun formatNumber(number: Float, pattern: String? = null, locale: Locale? = null): String {
        return formatNumber(number.toDouble(), pattern, locale)
    }

    fun formatNumber(number: Double, pattern: String? = null, locale: Locale? = null): String {
        val numberFormat = locale?.let{
            NumberFormat.getInstance(it)
        } ?: NumberFormat.getInstance()

        // The pattern is applied only when the NumberFormat is a DecimalFormat; otherwise it is
        // ignored and the locale's default style is used.
        if(pattern != null) (numberFormat as? DecimalFormat)?.applyPattern(pattern)
        return numberFormat.format(number)
    }

    /**
     * The input is treated as decimal odds. In American style, odds below 2 give a negative
     * number, e.g. 1.5 gives -100/0.5 = -200, and higher odds a positive one, e.g. 2.5 gives 150.
     * In fractional style 2.5 gives 1.5/1. Only the decimal style is pinned to Locale.US, so 1.5
     * always reads 1.50.
     */
    fun formatOdds(odds: Float, format: OddsFormat = OddsFormat.DECIMAL): String {
        return when (format) {
            OddsFormat.AMERICAN ->
                if (odds < 2) formatNumber(-100 / (odds - 1), "0")
                    else formatNumber(odds * 100 - 100, "0")
            OddsFormat.DECIMAL -> formatNumber(odds, "0.00", Locale.US)
            OddsFormat.FRACTION -> formatNumber(odds - 1, "0.##") + "/1"
        }
    }


    /**
     * With settings, fraction digits run from 0 up to decimalPlaces, so with 2 places 5.0 shows as
     * 5 and 5.25 as 5.25. Without settings, Utils.getNumberAsString formats the value.
     */
    fun formatFantasyCurrency(
        value: Double,
        fantasySettingsBetting: FantasySettingsModel.BettingSettings?
    ): String {
        return fantasySettingsBetting?.let {
            formatCurrency(value, it.currency, 0, it.decimalPlaces)
        }
            //fallback
            ?: Utils.getNumberAsString(value)
    }

    /**
     * Float amounts go through their decimal text, so 0.1f is formatted as 0.1.
     */
    fun formatFantasyCurrency(value: Float, fantasySettingsBetting: FantasySettingsModel.BettingSettings?) =
        formatFantasyCurrency(value.toString().toDouble(), fantasySettingsBetting)

    /**
     * Uses the device locale's currency style. A valid ISO code replaces the currency.
     * Currency.getInstance rejects an unknown code; that error is logged and the locale's own
     * currency stays. With no code, the symbol is blanked so only the number remains.
     */
    private fun formatCurrency(
        value: Double, currency: String? = null,
        minFractionDigits: Int = 2,
        maxFractionDigits: Int = 2
    ): String {

        val format = NumberFormat.getCurrencyInstance().apply {
            minimumFractionDigits = minFractionDigits
            maximumFractionDigits = maxFractionDigits
            if (currency != null) {
                try {
                    this.currency = Currency.getInstance(currency)
                } catch (e: Exception) {
                    CrashlyticsUtils.logException(e)
                }
            } else {
                (this as DecimalFormat).let {
                    val dfs = it.decimalFormatSymbols
                    dfs.currencySymbol = ""
                    it.decimalFormatSymbols = dfs
                    // The negative prefix is reduced to the bare minus sign, so negatives read
                    // like -5 whatever the locale's currency pattern puts in front.
                    it.negativePrefix = "" + dfs.minusSign
                }
            }
        }

        return format.format(value).trim()
    }

    /**
     * @param context used to read the date format setting
     * @param timeZoneId the zone id in format key e.g. Asia/Kolkata
     * @param timeInMillis unix time in milliseconds
     */
    fun formatDate(context: Context, timeZoneId: String?, timeInMillis: Long): String{
        // Uses the user's short date format. A null id uses the device zone, and an unknown id
        // makes TimeZone fall back to GMT.
        val format = android.text.format.DateFormat.getDateFormat(context)
        format.timeZone = if(timeZoneId != null)  TimeZone.getTimeZone(timeZoneId)
            else TimeZone.getDefault()
        return format.format(timeInMillis)
    }

    /**
     * @param context used to read the format setting
     * @param timeZoneId the zone id in format key e.g. Asia/Kolkata
     * @param timeInMillis unix time in milliseconds
     */
    fun formatMediumDate(context: Context, timeZoneId: String?, timeInMillis: Long): String{
        // Same zone handling as formatDate, with the system's medium date style.
        val format = android.text.format.DateFormat.getMediumDateFormat(context)
        format.timeZone = if(timeZoneId != null)  TimeZone.getTimeZone(timeZoneId)
        else TimeZone.getDefault()
        return format.format(timeInMillis)
    }

    /**
     * @param context used to read the format setting
     * @param timeZoneId the zone id in format key e.g. Asia/Kolkata
     * @param timeInMillis unix time in milliseconds
     */
    fun formatLongDate(context: Context, timeZoneId: String?, timeInMillis: Long): String{
        val format = android.text.format.DateFormat.getLongDateFormat(context)
        format.timeZone = if(timeZoneId != null)  TimeZone.getTimeZone(timeZoneId)
        else TimeZone.getDefault()
        return format.format(timeInMillis)
    }

    /**
     * @param context used to read the time format setting
     * @param timeZoneId the zone id in format key e.g. Asia/Kolkata
     * @param timeInMillis unix time in milliseconds
     */
    fun formatTime(context: Context, timeZoneId: String?, timeInMillis: Long): String{
        // The system time format follows the user's 12 or 24 hour setting.
        val format = android.text.format.DateFormat.getTimeFormat(context)
        val zone = if(timeZoneId != null)  TimeZone.getTimeZone(timeZoneId)
        else TimeZone.getDefault()
        format.timeZone = zone
        // Passing false for daylight appends the zone's short standard-time name, so the label
        // does not change during daylight saving.
        return format.format(timeInMillis) + " " + zone.getDisplayName(false, TimeZone.SHORT)
    }

    /**
     * Each unit shows when it is ALWAYS, or IF_EXISTS with a non-zero count. The first unit shown
     * prints its total and later units print their count. Take hours total 1, minutes count 5 and
     * seconds count 30: COLON gives 01:05:30 and PRIME gives 1h05′30″. Values up to 99 are zero
     * padded. Nothing visible gives an empty string.
     */
    fun formatDuration(duration: Long, pattern: TimePatternModel): String {
        val builder = StringBuilder()
        val vals = pattern.getSeparatedValues(duration)
        if (pattern.hours == Visibility.ALWAYS.toString() || (pattern.hours == Visibility.IF_EXISTS.toString() && vals.hours.count > 0)) {
            val hours = vals.hours.total
            when (pattern.template) {
                Template.COLON.toString() -> {
                    // Hours always come first, so they never take a separator; 7 becomes 07 while
                    // 120 stays 120.
                    val value = if(hours > 99) hours else String.format("%02d", hours)
                    builder.append(value)
                }
                Template.PRIME.toString() -> {
                    builder.append("${hours}h")
                }
            }
        }
        if (pattern.minutes == Visibility.ALWAYS.toString() || (pattern.minutes == Visibility.IF_EXISTS.toString() && vals.minutes.count > 0)) {
            val minutes = vals.minutes.total
            when (pattern.template) {
                Template.COLON.toString() -> {
                    var value = if(minutes > 99) minutes else String.format("%02d", minutes)
                    if (builder.isNotBlank()) value =
                        ":" + String.format("%02d", vals.minutes.count)
                    builder.append(value)
                }
                Template.PRIME.toString() -> {
                    var value = if(minutes > 99) "${minutes}′" else String.format("%02d′", minutes)
                    // PRIME adds no separator; the prime mark alone ends each unit.
                    if (builder.isNotBlank()) value = String.format("%02d′", vals.minutes.count)
                    builder.append(value)
                }
            }
        }
        if (pattern.seconds == Visibility.ALWAYS.toString() || (pattern.seconds == Visibility.IF_EXISTS.toString() && vals.seconds.count > 0)) {
            val seconds = vals.seconds.total
            when (pattern.template) {
                Template.COLON.toString() -> {
                    var value = if(seconds > 99) seconds else String.format("%02d", seconds)
                    if (builder.isNotBlank()) value =
                        ":" + String.format("%02d", vals.seconds.count)
                    builder.append(value)
                }
                Template.PRIME.toString() -> {
                    var value = if(seconds > 99) "${seconds}″" else String.format("%02d″", seconds)
                    if (builder.isNotBlank()) value = String.format("%02d″", vals.seconds.count)
                    builder.append(value)
                }
            }
        }

        return builder.toString()
    }


}

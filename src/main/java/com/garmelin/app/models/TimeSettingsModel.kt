/*
 * Describes four optional time display patterns and turns a millisecond duration into clock parts
 * for them. Each TimePatternModel keeps its hours, minutes, seconds and template as strings read
 * from JSON. getSeparatedValues pairs each unit's whole-duration total with the count left over
 * once the larger units are taken out.
 */
package com.garmelin.app.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.concurrent.TimeUnit

@JsonClass(generateAdapter = true)
data class TimeSettingsModel(
    val timer: TimePatternModel?,
    val display: TimePatternModel?,
    val timeline: TimePatternModel?,
    val recap: TimePatternModel?
) {
    @JsonClass(generateAdapter = true)
    data class TimePatternModel(
        val hours: String,
        val minutes: String,
        val seconds: String,
        val template: String
    ) {
        /**
         * Takes units off from the largest down, subtracting each whole part before the next
         * conversion. For 3,723,500 ms this gives 1 h, then 2 min from 123,500, then 3 s from
         * 3,500, with 500 ms left. Negative input gives non-positive parts, since the conversions
         * truncate toward zero.
         */
        fun getSeparatedValues(duration: Long): TimeSeparatedValues {
            val totalMillis = duration
            val totalHours = TimeUnit.MILLISECONDS.toHours(totalMillis)
            var remainingTime = totalMillis - TimeUnit.HOURS.toMillis(totalHours)
            val hours = totalHours
            val minutes = TimeUnit.MILLISECONDS.toMinutes(remainingTime)
            remainingTime -= TimeUnit.MINUTES.toMillis(minutes)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(remainingTime)
            remainingTime -= TimeUnit.SECONDS.toMillis(seconds)
            val millis = remainingTime

            // Each total is the whole duration in one unit, so the example gives 1, 62, 3723 and
            // 3723500. Hours total and count are always equal.
            return TimeSeparatedValues(
                hours = TimeSeparatedValues.Values(totalHours, hours),
                minutes = TimeSeparatedValues.Values(TimeUnit.MILLISECONDS.toMinutes(totalMillis), minutes),
                seconds = TimeSeparatedValues.Values(TimeUnit.MILLISECONDS.toSeconds(totalMillis), seconds),
                millis = TimeSeparatedValues.Values(TimeUnit.MILLISECONDS.toMillis(totalMillis), millis)
            )
        }

        enum class Template(private val str: String) {
            @Json(name = "colon") COLON("colon"),
            @Json(name = "prime") PRIME("prime");

            override fun toString(): String {
                return str
            }
        }

        enum class Visibility(private val str: String) {
            @Json(name = "always") ALWAYS("always"),
            @Json(name = "ifExists") IF_EXISTS("ifExists"),
            @Json(name = "never") NEVER("never");

            override fun toString(): String {
                return str
            }
        }

        data class TimeSeparatedValues(
            val hours: Values,
            val minutes: Values,
            val seconds: Values,
            val millis: Values
        ) {
            data class Values(
                val total: Long,
                val count: Long
            )
        }
    }
}

/*
 * Describes the JSON body of a login request for Moshi, whose generated adapters map each property
 * to the key in its @Json annotation. Device details default to values read from android.os.Build,
 * and ip can be assigned after the object is built.
 */
package com.garmelin.app.models

import android.os.Build
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Nullable fields without defaults become null when their key is missing; app and device fall back
 * to their defaults only when left out of the constructor call or the JSON.
 */
@JsonClass(generateAdapter = true)
data class UserLoginModel(

    @Json(name = "appVersionCode")
    val appVersionCode: Int,

    @Json(name = "isAnonymous")
    val isAnonymous: Boolean,

    @Json(name = "linkWith")
    val linkWith: String?,

    @Json(name = "registrationToken")
    val registrationToken: String?,

    @Json(name = "location")
    val location: LocationModel?,

    @Json(name = "app")
    val app: String = "androidapp",

    @Json(name = "device")
    val device: DeviceModel = DeviceModel()
) {
    // Declared outside the constructor, so it is left out of equals, hashCode, toString and copy
    @Json(name = "ip")
    var ip: String? = null

    /**
     * Each default is read from Build when the object is created, so a bare DeviceModel()
     * describes the running device.
     */
    @JsonClass(generateAdapter = true)
    data class DeviceModel(
        @Json(name = "board")
        val board: String = Build.BOARD,
        @Json(name = "brand")
        val brand: String = Build.BRAND,
        @Json(name = "device")
        val device: String = Build.DEVICE,
        @Json(name = "display")
        val display: String = Build.DISPLAY,
        @Json(name = "manufacturer")
        val manufacturer: String = Build.MANUFACTURER,
        @Json(name = "model")
        val model: String = Build.MODEL,
        @Json(name = "versionCodename")
        val versionCodename: String = Build.VERSION.CODENAME,
        @Json(name = "versionRelease")
        val versionRelease: String = Build.VERSION.RELEASE,
        @Json(name = "versionSDK")
        val versionSDK: Int? = Build.VERSION.SDK_INT
    )

    /**
     * provider may be null, but latitude and longitude have no defaults and must always be given.
     */
    @JsonClass(generateAdapter = true)
    data class LocationModel(
        @Json(name = "provider")
        val provider: String?,
        @Json(name = "latitude")
        val latitude: Double,
        @Json(name = "longitude")
        val longitude: Double
    )
}

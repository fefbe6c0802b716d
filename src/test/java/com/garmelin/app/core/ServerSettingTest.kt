/*
 * Checks that ConfigSingleton's fetched remote config carries an ip_api_url built from
 * TestServer.url.
 */
package com.garmelin.app.core

import com.garmelin.app.TestServer
import com.garmelin.app.singletons.ConfigSingleton
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ServerSettingTest {
    @Test
    fun theRemoteConfigComesFromTheServerTheSettingNames() {
        // The bare read of TestServer.url is kept for its getter's effect before the config is
        // fetched.
        TestServer.url
        val configSingleton = ConfigSingleton.getInstance(RuntimeEnvironment.getApplication())
        var response: JSONObject? = null
        // The callback stores the response, and waitFor polls until it has arrived.
        configSingleton.fetch { response = it }
        TestServer.waitFor { response != null }
        // the stand-in names itself as the IP lookup
        assertEquals(TestServer.url + "/ip", configSingleton.config.ip_api_url)
    }
}

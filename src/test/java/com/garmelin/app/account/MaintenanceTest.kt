/*
 * Sets remote config keys on TestServer through PUT /remoteconfig, then opens the dashboard as a
 * guest and checks which screen or dialog its status check leads to. The config must be set before
 * openDashboard because the dashboard reads it when it starts. restore clears both keys after
 * every test, and the maintenance test also calls it midway to end maintenance before the pull to
 * refresh.
 */
package com.garmelin.app.account

import android.content.Intent
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.DashboardActivity
import com.garmelin.app.activities.LoginActivity
import com.garmelin.app.activities.MaintenanceActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J7–J8: the server's maintenance and app-update settings, met on the dashboard's status check. */
@RunWith(RobolectricTestRunner::class)
class MaintenanceTest {
    /** Sets top-level remote config keys on the stand-in server, as its operator would (null restores them). */
    private fun setRemoteConfig(json: String) = TestServer.http("PUT", "/remoteconfig", json)

    /**
     * Runs even when a test fails, so the next test starts with neither maintenance nor an update
     * demand set.
     */
    @After
    fun restore() {
        setRemoteConfig("""{"server_maintenance":null,"app_update":null}""")
    }

    private fun openDashboard(): DashboardActivity {
        val next = TestServer.signInAsGuest()
        return Robolectric.buildActivity(DashboardActivity::class.java, next).setup().get()
    }

    @Test
    fun maintenanceIsWaitedOutAndPullingAfterItEndsOpensLogin() {
        setRemoteConfig("""{"server_maintenance":{"status":true,"message":"Back at noon"}}""")
        val dashboard = openDashboard()
        // started waits for MaintenanceActivity to be launched and returns its intent, which is
        // then used to build that screen.
        val next = TestServer.started(MaintenanceActivity::class.java)
        assertTrue(dashboard.isFinishing)
        val maintenance = Robolectric.buildActivity(MaintenanceActivity::class.java, next).setup().get()
        assertEquals("Back at noon", maintenance.requireViewById<TextView>(R.id.tv_server_maintenance_message).text.toString())
        // Maintenance has to be off on the server before the refresh, or the refresh would keep
        // the maintenance screen.
        restore()
        val swipe = maintenance.requireViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        // The listener is private in SwipeRefreshLayout, so reflection reads mListener and calls
        // onRefresh as a pull would. This depends on that field name in the library.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        val login = TestServer.started(LoginActivity::class.java)
        // CLEAR_TASK must be set so the login screen starts a fresh task rather than stacking on
        // the maintenance screen.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun anOlderAppIsAskedToUpdateAndAnOlderDeviceIsTold() {
        // current_version 999 is treated as newer than the installed build, and min_sdk_version 0
        // lets every device update, so an update dialog is expected.
        setRemoteConfig("""{"app_update":{"android":{"status":true,"current_version":999,"min_sdk_version":0,"store_url":"market://details?id=com.garmelin.app"}}}""")
        openDashboard()
        TestServer.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_dialog_message)?.text?.isNotEmpty() == true }
        val update = ShadowDialog.getLatestDialog().requireViewById<TextView>(R.id.tv_dialog_message).text.toString()
        // With min_sdk_version 99 above the device's SDK, the dialog should tell the user the
        // device is too old instead.
        setRemoteConfig("""{"app_update":{"android":{"status":true,"current_version":999,"min_sdk_version":99}}}""")
        openDashboard()
        // The latest dialog could still be the first one, so the wait requires a non-empty message
        // that differs from the update text.
        TestServer.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_dialog_message)?.text?.let { it.isNotEmpty() && it != update } == true }
    }
}

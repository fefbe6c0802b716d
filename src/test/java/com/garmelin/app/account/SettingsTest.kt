/*
 * Signs in by e-mail, opens SettingsActivity, and toggles the wagersResults switch. The server's
 * settings.wagers.results is checked to make sure the change was saved. The preference fragment
 * fills in after loading, so every lookup polls until the switch exists. Guests are refused, and
 * their settings screen finishes at once.
 */
package com.garmelin.app.account

import android.view.View
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.garmelin.app.R
import com.garmelin.app.TestServer
import com.garmelin.app.activities.DashboardActivity
import com.garmelin.app.activities.SettingsActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J26: the seven notification switches, read from and saved on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test
    fun switchingAPushCategoryOffIsSavedOnTheServer() {
        // Each test uses its own address, so two tests never share one user's saved settings.
        signInWithEmail("settings@example.com")
        TestServer.started(DashboardActivity::class.java)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        var wagers: SwitchPreferenceCompat? = null
        TestServer.waitFor {
            val fragment = settings.supportFragmentManager.findFragmentById(R.id.fl_settings) as PreferenceFragmentCompat?
            wagers = fragment?.findPreference("wagersResults")
            wagers != null
        }
        assertTrue(wagers!!.isChecked)
        wagers!!.performClick()
        // The default of true treats a missing value as on, so only an explicit false saved on the
        // server ends the wait.
        TestServer.waitFor { serverUser()!!.getJSONObject("settings").optJSONObject("wagers")?.optBoolean("results", true) == false }
        assertFalse(wagers!!.isChecked)
    }

    @Test
    fun aSwitchTurnedOffStaysOffAfterTheScreenIsRecreated() {
        signInWithEmail("settings-recreate@example.com")
        TestServer.started(DashboardActivity::class.java)
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        // The lookup is a function because recreate replaces the fragment and its preferences, and
        // a reference kept from before would be stale.
        fun wagers(): SwitchPreferenceCompat? =
            (controller.get().supportFragmentManager.findFragmentById(R.id.fl_settings) as PreferenceFragmentCompat?)?.findPreference("wagersResults")
        TestServer.waitFor { wagers() != null }
        wagers()!!.performClick()
        TestServer.waitFor { serverUser()!!.getJSONObject("settings").optJSONObject("wagers")?.optBoolean("results", true) == false }
        controller.recreate()
        // The test waits for the settings container to show again after recreation before reading
        // the switch.
        TestServer.waitFor { controller.get().findViewById<View>(R.id.fl_settings).visibility == View.VISIBLE }
        assertFalse(wagers()!!.isChecked)
    }

    @Test
    fun guestsCannotOpenTheSettings() {
        TestServer.signInAsGuest()
        assertTrue(Robolectric.buildActivity(SettingsActivity::class.java).setup().get().isFinishing)
    }
}

/*
 * Shows a maintenance screen, optionally with a server-provided message, and lets the user pull to
 * refresh the remote configuration. After each fetch, if server_maintenance.status is false, it
 * restarts at LoginActivity in a fresh task; otherwise the screen stays.
 */
package com.garmelin.app.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garmelin.app.databinding.ActivityMaintenanceBinding
import com.garmelin.app.singletons.ConfigSingleton

class MaintenanceActivity : BaseActivity() {

    private lateinit var binding: ActivityMaintenanceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Setup binding
        binding = ActivityMaintenanceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The message extra is optional; without it the text view keeps the visibility set in its
        // layout.
        val serverMaintenanceMessage = intent.getStringExtra("message")

        if (serverMaintenanceMessage != null) {
            binding.tvServerMaintenanceMessage.text = serverMaintenanceMessage
            binding.tvServerMaintenanceMessage.visibility = View.VISIBLE
        }

        binding.swipeRefresh.setOnRefreshListener {
            ConfigSingleton.getInstance(this).fetch {
                // Stops the refresh spinner when the fetch callback runs, before the new config is
                // checked.
                binding.swipeRefresh.isRefreshing = false

                if (!ConfigSingleton.getInstance(this).config.server_maintenance.status) {
                    //There is no maintenance
                    goToMain()
                }
            }
        }
    }

    private fun goToMain() {
        // The check is needed because this runs from an asynchronous fetch callback that may
        // arrive after the activity is gone.
        if (isNotDestroyed()) {
            val intent = Intent(this, LoginActivity::class.java)
            // NEW_TASK with CLEAR_TASK clears the existing task, so Back cannot return to this
            // maintenance screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)

            finish()
        }
    }

}

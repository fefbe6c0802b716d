/*
 * Dashboard screen listing the user's own challenges on top of ChallengeListFragment. onCreateView
 * sets the toolbar title and inflates the binding. onViewCreated gives the parent sort criteria,
 * the swipe-refresh, list, empty view and an ad banner before calling it. init shows a FAB that
 * opens the challenge wizard, or login when the user lacks permission. The binding is valid only
 * between onCreateView and onDestroyView.
 */
package com.garmelin.app.fragments.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garmelin.app.R
import com.garmelin.app.activities.wizard.WizardModalityActivity
import com.garmelin.app.databinding.FragmentMyChallengesBinding
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.ads.Banner

class MyChallengesFragment()
: ChallengeListFragment() {
    /*
     * FRAGMENT ATTRS
     */
    companion object {
        @JvmStatic fun newInstance() : MyChallengesFragment {
            val fragment = MyChallengesFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override val fragmentTAG: String
        get() = "MyChallengesFragment"
    override val requestTag: String
        get() = "user_challenges_my"


    /* VIEW BINDING */
    private var _binding: FragmentMyChallengesBinding? = null
    /**
     * Throws if read outside the onCreateView to onDestroyView window, because _binding is null
     * there.
     */
    private val binding
        get() = _binding!!


    /*
     * ANDROID CALLBACKS
     */

    /*
     * ON VIEW CREATION
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dashboardActivity.updateToolbar(getString(R.string.menu_my_challenges))
        _binding = FragmentMyChallengesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Keys map to display labels; linkedMapOf keeps insertion order, so the five criteria
        // iterate name, role, status, creationDate, lastUpdate.
        sortCriteria = linkedMapOf(
            "name"              to getString(R.string.tv_challenge_name),
            "role"              to getString(R.string.tv_user_role),
            "status"            to getString(R.string.tv_challenge_status),
            "creationDate"      to getString(R.string.tv_challenge_creation_date),
            "lastUpdate"        to getString(R.string.tv_challenge_last_update)
        )
        // Set before super.onViewCreated, so the parent's onViewCreated runs with these views and
        // criteria in place.
        swipeView = binding.swipeRefresh
        recyclerView = binding.rvMyChallenges
        emptyView = binding.llEmpty
        banners = arrayOf(
            Banner(dashboardActivity, "admob_my_challenges", binding.adView)
        )
        super.onViewCreated(view, savedInstanceState)
    }

    override fun init() {
        super.init()
        // The FAB is visible here and its action runs createNewChallenge on each tap.
        dashboardActivity.updateFAB(true) {
            createNewChallenge()
        }
    }

    private fun createNewChallenge() {
        // Without the create_challenge permission, the tap sends the user to login instead of
        // opening WizardModalityActivity.
        if (UserSingleton.hasPermission(dashboardActivity, "create_challenge")) {
            startActivity(Intent(context, WizardModalityActivity::class.java))
        } else {
            dashboardActivity.startLoginActivity()
        }
    }

    /*
     * ON VIEW DESTROY
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the destroyed view tree isn't retained; binding throws
        // afterwards.
        _binding = null
    }
}

/*
 * Dashboard screen listing followed challenges on top of ChallengeListFragment. onCreateView sets
 * the toolbar title and inflates the binding. onViewCreated gives the parent the swipe-refresh,
 * list, empty view and one ad banner before calling it. init turns the FAB off. The binding exists
 * only between onCreateView and onDestroyView.
 */
package com.garmelin.app.fragments.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garmelin.app.R
import com.garmelin.app.databinding.FragmentChallengeListBinding
import com.garmelin.app.utils.ads.Banner

class FollowedChallengesFragment()
: ChallengeListFragment()
{
    /*
     * FRAGMENT ATTRS
     */
    companion object {
        @JvmStatic fun newInstance() : FollowedChallengesFragment {
            val fragment = FollowedChallengesFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override val fragmentTAG: String
        get() = "FollowedChallengesFragment"
    override val requestTag: String
        get() = "user_challenges_follower"


    /* VIEW BINDING */
    private var _binding: FragmentChallengeListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is non-null only
     * between them.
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
        dashboardActivity.updateToolbar(getString(R.string.menu_followed_challenges))
        _binding = FragmentChallengeListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // These fields are set before super.onViewCreated, so the parent's onViewCreated already
        // has these views.
        addFABPadding = false
        swipeView = binding.swipeRefresh
        recyclerView = binding.rvFollowedChallenges
        emptyView = binding.tvEmpty
        banners = arrayOf(
            Banner(dashboardActivity, "admob_followed_challenges", binding.adView)
        )
        super.onViewCreated(view, savedInstanceState)
    }

    override fun init() {
        super.init()
        // Passes false and no action, unlike MyChallengesFragment, which shows the FAB with a
        // create handler.
        dashboardActivity.updateFAB(false, null)
    }

    /*
     * ON VIEW DESTROY
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the fragment stops holding the destroyed view tree; binding
        // throws from here on.
        _binding = null
    }
}

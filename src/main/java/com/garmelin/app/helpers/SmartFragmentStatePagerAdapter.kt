/*
 * A FragmentStatePagerAdapter that keeps a map from position to each page fragment currently
 * alive, so callers can reach it. Entries are added in instantiateItem and removed in destroyItem,
 * so lookups find only pages that are instantiated now. Only the current page is resumed.
 */
package com.garmelin.app.helpers

import android.os.Parcelable
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

abstract class SmartFragmentStatePagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val registeredFragments = SparseArray<Fragment>()

    /**
     * Returning null hands no page state back to the pager for restoration.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        registeredFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    private fun getRegisteredFragment(position: Int): Fragment? {
        return registeredFragments.get(position)
    }

    fun fetchFragmentByPosition(position: Int): Fragment? {
        return getRegisteredFragment(position)
    }

    /**
     * The pager argument is not used; the lookup matches the one-argument overload.
     */
    fun fetchFragmentByPosition(pagerInstance: ViewGroup, position: Int): Fragment? {
        return getRegisteredFragment(position)
    }
}

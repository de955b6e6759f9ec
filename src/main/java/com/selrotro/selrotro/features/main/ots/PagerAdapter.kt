/*
 * Supplies the setup's pager with a fixed list of six fragment constructors, one per page index.
 * createFragment calls the constructor at the position and builds a fresh fragment each time.
 */
package com.selrotro.selrotro.features.main.ots

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ui.fragments.AnimationFragment
import app.ui.fragments.ArtworkFragment
import app.ui.fragments.LawnTypeFragment
import app.ui.fragments.NumberPickerFragment
import app.ui.fragments.PictureFragment
import app.ui.fragments.SettingsFragment

/** The setup's pages in the order OtsViewModel's pageIndex counts them. */
class PagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    private val pages = listOf(
        ::AnimationFragment, ::ArtworkFragment, ::PictureFragment, ::NumberPickerFragment, ::LawnTypeFragment, ::SettingsFragment,
    )

    override fun getItemCount() = pages.size

    /**
     * A position outside 0..5 throws from the list lookup.
     */
    override fun createFragment(position: Int): Fragment = pages[position]()
}

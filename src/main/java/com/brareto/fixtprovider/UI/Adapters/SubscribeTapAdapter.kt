/*
 * Feeds a two-page pager: position 0 is a CurrentFragment titled with R.string.current, and any
 * other position is a CompletedFragment titled with R.string.finished. The context is kept only to
 * look up these titles.
 */
package com.brareto.fixtprovider.UI.Adapters

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.UI.Fragments.CompletedFragment
import com.brareto.fixtprovider.UI.Fragments.CurrentFragment

class SubscribeTapAdapter (private val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return 2
    }

    /**
     * Each call builds a new fragment, and FragmentPagerAdapter asks for one only when it holds
     * none for that position.
     */
    override fun getItem(position: Int): Fragment {
        if (position == 0) {
            return CurrentFragment()
        } else {
            return CompletedFragment()
        }
    }
    override fun getPageTitle(position: Int): CharSequence? {
        return if (position == 0) {
            context.getString(R.string.current)
        } else {
            context.getString(R.string.finished)
        }
    }

}

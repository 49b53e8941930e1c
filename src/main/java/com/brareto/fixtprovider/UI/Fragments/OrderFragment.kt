/*
 * Shows a tab strip over a ViewPager whose pages and tab titles come from SubscribeTapAdapter.
 */
package com.brareto.fixtprovider.UI.Fragments

import android.view.View

import com.brareto.fixtprovider.Base.BaseFragment
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.UI.Adapters.SubscribeTapAdapter
import com.google.android.material.tabs.TabLayout

import androidx.viewpager.widget.ViewPager

class OrderFragment : BaseFragment() {



    lateinit var orders: TabLayout
    lateinit var ordersViewPager: ViewPager

    private var mAdapter: SubscribeTapAdapter? = null


    override fun initializeComponents(view: View) {

        orders = view.findViewById(R.id.orders)
        ordersViewPager = view.findViewById(R.id.ordersViewPager)


        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        mAdapter = SubscribeTapAdapter(mContext!!, getChildFragmentManager())

        ordersViewPager.adapter = mAdapter
        // The adapter is set first so that setupWithViewPager can build the tabs from it straight
        // away.
        orders.setupWithViewPager(ordersViewPager)






    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_order
    }



}

/*
 * Loads the provider's completed orders from the server into a vertical list and opens a detail
 * screen for the tapped order. initializeComponents binds the views, wires the adapter and
 * swipe-to-refresh, then calls getHome once; every later reload comes from a pull on the refresh
 * layout. getHome hides both placeholder layouts, shows a progress dialog and enqueues an
 * asynchronous orders request with the status "completed". Its callbacks stop the refresh spinner
 * and dialog, then either pass the returned list to the adapter or show the no-item or no-internet
 * layout.
 */
package com.brareto.fixtprovider.UI.Fragments

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.fixtprovider.Base.BaseFragment
import com.brareto.fixtprovider.Client
import com.brareto.fixtprovider.Listeners.OnItemClickListener
import com.brareto.fixtprovider.Models.OrderModel
import com.brareto.fixtprovider.Models.OrderResponse
import com.brareto.fixtprovider.Network.Service
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.UI.Activities.FinishedOrderActivity
import com.brareto.fixtprovider.UI.Adapters.OrderAdapter
import com.brareto.fixtprovider.Uitls.CommonUtil
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CompletedFragment : BaseFragment() , OnItemClickListener {
    internal lateinit var orderAdapter: OrderAdapter;
    lateinit var rv_recycle: RecyclerView

    internal lateinit var linearLayoutManager: LinearLayoutManager;
    /**
     * Handed to the adapter at construction; onItemClick reads the tapped order's id from this
     * same list by position.
     */
    internal var orderModels = ArrayList<OrderModel>()
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    internal var tvNoContent: TextView? = null
    var swipeRefresh: SwipeRefreshLayout? = null

    override fun getLayoutResource(): Int {
        return R.layout.fragment_current
    }

    override fun initializeComponents(view: View) {
        rv_recycle=view.findViewById(R.id.rv_recycle)
        layNoInternet = view.findViewById(R.id.lay_no_internet)
        layNoItem = view.findViewById(R.id.lay_no_item)
        tvNoContent = view.findViewById(R.id.tv_no_content)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)

        // The layout manager and adapter must exist before getHome runs, because its callbacks use
        // orderAdapter and reading an unset lateinit field throws.
        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        orderAdapter = OrderAdapter(mContext!!, orderModels, R.layout.recycler_orders);
        orderAdapter.setOnItemClickListener(this);
        rv_recycle.setLayoutManager(linearLayoutManager);
        rv_recycle.setAdapter(orderAdapter);
        swipeRefresh!!.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
        // Each pull re-runs the whole request; both callbacks turn the spinner off again.
        swipeRefresh!!.setOnRefreshListener { getHome()}
        getHome()

    }


    override fun onItemClick(view: View, position: Int) {
        val intent=Intent(activity,FinishedOrderActivity::class.java)
        intent.putExtra("id",orderModels[position].id)
        startActivity(intent)
    }
    fun getHome() {
        showProgressDialog(getString(R.string.please_wait))
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        // Sends the app language, the stored user's id and the status "completed"; if getClient
        // returns null the call is null, nothing is enqueued and neither callback runs.
        var call = Client.getClient()?.create(Service::class.java)?.getOrders(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,"completed")
        call?.enqueue(object : Callback<OrderResponse> {
            override fun onResponse(call: Call<OrderResponse>, response: Response<OrderResponse>) {
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
                if (response.isSuccessful) {
                    try {
                        // Only a body whose value is "1" updates the list; any other value, an
                        // unsuccessful response, or an exception caught below leaves the list
                        // untouched and both placeholders hidden as getHome left them.
                        if (response.body()?.value.equals("1")) {

                            Log.e("myJobs", Gson().toJson(response.body()!!.data))
                            // An empty list is still passed to the adapter before the no-item
                            // message is shown.
                            if (response.body()!!.data!!.isEmpty()) {
                                orderAdapter.updateAll(response.body()!!.data!!)
                                layNoItem!!.visibility = View.VISIBLE
                                layNoInternet!!.visibility = View.GONE
                                tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                            } else {
                                orderAdapter.updateAll(response.body()!!.data!!)

                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()

                    }

                }
            }

            // Network or processing failures show the no-internet layout rather than the no-item
            // one.
            override fun onFailure(call: Call<OrderResponse>, t: Throwable) {
                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
                layNoInternet!!.visibility = View.VISIBLE
                layNoItem!!.visibility = View.GONE
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
                Log.e("response", Gson().toJson(t))

            }
        })
    }
}

/*
 * Shows the signed-in provider's current orders in a vertical list, loaded on setup and again on
 * each swipe-to-refresh. initializeComponents binds the views, gives OrderAdapter the shared
 * orderModels list and this fragment as click listener, hides both content containers, then calls
 * getHome. getHome shows a progress dialog and sends an asynchronous request with the app
 * language, the stored user's id and "current". The response value then decides the screen: "1"
 * fills the list, "2" shows the `no` container, and a failed call shows the no-internet
 * placeholder.
 */
package com.brareto.fixtprovider.UI.Fragments

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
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
import com.brareto.fixtprovider.UI.Activities.EditProfileActivity
import com.brareto.fixtprovider.UI.Activities.OrderDetailsActivity
import com.brareto.fixtprovider.UI.Adapters.OrderAdapter
import com.brareto.fixtprovider.Uitls.CommonUtil
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : BaseFragment(), OnItemClickListener {
    /**
     * The id comes from orderModels, the same list object handed to OrderAdapter, so a tapped
     * position maps to the right order only while that list holds the rows the adapter shows.
     */
    override fun onItemClick(view: View, position: Int) {
        val intent = Intent(activity, OrderDetailsActivity::class.java)
        intent.putExtra("id", orderModels[position].id)
        startActivity(intent)
    }

    internal var layNoItem: RelativeLayout? = null
    internal var layNoInternet: RelativeLayout? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    internal lateinit var orderAdapter: OrderAdapter
    /**
     * Passed to OrderAdapter at construction and indexed by onItemClick.
     */
    internal var orderModels: ArrayList<OrderModel> = ArrayList()
    lateinit var rv_recycle: RecyclerView
    internal lateinit var linearLayoutManager: LinearLayoutManager

    internal var tvNoContent: TextView? = null
    /**
     * Both containers start hidden in initializeComponents; getHome shows lay for value "1" and no
     * for value "2".
     */
    lateinit var no:LinearLayout
    lateinit var lay:LinearLayout
    lateinit var edit: Button
    override fun initializeComponents(view: View) {

        no = view.findViewById(R.id.no)
        lay = view.findViewById(R.id.lay)


        edit = view.findViewById(R.id.edit)
        edit.setOnClickListener{
            startActivity(Intent(activity, EditProfileActivity::class.java))

        }

        rv_recycle = view.findViewById(R.id.rv_recycle)


        layNoInternet = view.findViewById(R.id.lay_no_internet)
        layNoItem = view.findViewById(R.id.lay_no_item)
        tvNoContent = view.findViewById(R.id.tv_no_content)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)


        linearLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        // mContext must already be non-null here, or the !! throws before the list is set up.
        orderAdapter = OrderAdapter(mContext!!, orderModels, R.layout.recycler_orders)
        orderAdapter.setOnItemClickListener(this)

        rv_recycle.setLayoutManager(linearLayoutManager)
        rv_recycle.adapter = orderAdapter
        no.visibility=View.GONE
        lay.visibility=View.GONE


        swipeRefresh!!.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent)
        // Every pull reruns getHome, which also shows the progress dialog again.
        swipeRefresh!!.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { getHome() })

        getHome()
    }
    fun getHome() {
        // start loading animation
        showProgressDialog(getString(R.string.please_wait))

        // Both placeholders are cleared before the request, so the ones from the previous load
        // stay hidden while this request is pending.
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        val service = Client.getClient()?.create(Service::class.java)


        // userData.id!! throws before any request is sent if the stored user has no id.
        val call = service?.getOrders(mLanguagePrefManager.appLanguage,
            mSharedPrefManager.userData.id!!,"current")

        call?.enqueue(object : Callback<OrderResponse> {
            override fun onResponse(call: Call<OrderResponse>, response: Response<OrderResponse>) {

                // Both callbacks stop the refresh spinner and hide the dialog, so whichever one
                // runs ends the loading state. A non-successful HTTP response does only this and
                // changes no other view.
                swipeRefresh!!.isRefreshing = false
                // stop the loading animation
                hideProgressDialog()
                if (response.isSuccessful) {
                    try {
                        // For value "1", lay is shown and no is hidden; the data list then decides
                        // between the empty placeholder and a filled adapter.
                        if (response.body()?.value.equals("1")) {
                            lay.visibility=View.VISIBLE
                            no.visibility=View.GONE

                            Log.e("myJobs", Gson().toJson(response.body()!!.data))
                            // An empty list empties the adapter and shows the no-item placeholder.
                            if (response.body()!!.data?.isEmpty()!!) {
                                orderAdapter.updateAll(response.body()!!.data!!)
                                layNoItem!!.visibility = View.VISIBLE
                                layNoInternet!!.visibility = View.GONE
                                tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                            } else {
                                orderAdapter.updateAll(response.body()!!.data!!)
                            }
                        } else if (response.body()?.value.equals("2")) {
                            lay.visibility=View.GONE
                            no.visibility=View.VISIBLE
                            CommonUtil.makeToast(mContext!!, response.body()?.msg)
                        } else {
                            CommonUtil.makeToast(mContext!!, response.body()?.msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }
            }

            override fun onFailure(call: Call<OrderResponse>, t: Throwable) {
                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
                // On failure the no-internet placeholder replaces the no-item one, and the list
                // keeps its previous contents.
                layNoInternet!!.visibility = View.VISIBLE
                layNoItem!!.visibility = View.GONE
                swipeRefresh!!.isRefreshing = false
                // stop the loading animation
                hideProgressDialog()
                Log.e("response", Gson().toJson(t))

            }
        })



    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_home
    }
}

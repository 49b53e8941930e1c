/*
 * Shows this provider's orders with status "accepted" in a vertical list, loaded from the order
 * service when the view is set up and again on each swipe-to-refresh. initializeComponents binds
 * the views, gives OrderAdapter the fragment's orderModels list, registers the fragment as click
 * listener and then calls getHome. The callback in getHome stops the loading indicators, refreshes
 * the adapter and switches between the empty and no-connection layouts. Tapping a row opens
 * FinishOrderActivity for that row's order.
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
import com.brareto.fixtprovider.UI.Activities.FinishOrderActivity
import com.brareto.fixtprovider.UI.Adapters.OrderAdapter
import com.brareto.fixtprovider.Uitls.CommonUtil
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CurrentFragment : BaseFragment(), OnItemClickListener {

    lateinit var rv_recycle: RecyclerView
    internal lateinit var linearLayoutManager: LinearLayoutManager
    internal lateinit var orderAdapter: OrderAdapter
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    internal var tvNoContent: TextView? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    /**
     * This same list instance is handed to OrderAdapter, and onItemClick looks rows up in it by
     * position.
     */
    internal var orderModels: ArrayList<OrderModel> = ArrayList()

    override fun getLayoutResource(): Int {
        return R.layout.fragment_current
    }

    override fun onItemClick(view: View, position: Int) {
        val intent = Intent(activity, FinishOrderActivity::class.java)
        // The adapter position is looked up in orderModels, and that entry's id goes into the "id"
        // extra.
        intent.putExtra("id", orderModels.get(position).id)
        startActivity(intent)
    }

    override fun initializeComponents(view: View) {
        rv_recycle = view.findViewById(R.id.rv_recycle)
        layNoInternet = view.findViewById(R.id.lay_no_internet)
        layNoItem = view.findViewById(R.id.lay_no_item)
         tvNoContent = view.findViewById(R.id.tv_no_content)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // mContext!! throws if the fragment has no context at this point.
        orderAdapter = OrderAdapter(mContext!!, orderModels,R.layout.recycler_orders)
        orderAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = linearLayoutManager
        rv_recycle.adapter = orderAdapter
        swipeRefresh!!.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefresh!!.setOnRefreshListener{
            getHome()
        }

        // The first load happens here; every later load comes only from the refresh listener
        // above.
        getHome()

    }
    fun getHome(){


            showProgressDialog(getString(R.string.please_wait))
            // Both overlay layouts are hidden before the request, so an earlier empty or offline
            // state does not stay visible while loading.
            layNoInternet!!.setVisibility(View.GONE)
            layNoItem!!.visibility = View.GONE
            val retrofit = Client.getClient()
            val service = retrofit?.create(Service::class.java)
            // The request sends the app language, the stored user's id and the fixed status
            // "accepted"; userData.id!! throws when no id is stored.
            val call = service?.getOrders(
                mLanguagePrefManager.getAppLanguage(),
                mSharedPrefManager.userData.id!!,"accepted"
            )
            call?.enqueue(object : Callback<OrderResponse> {

                override fun onResponse(
                    call: Call<OrderResponse>,
                    response: Response<OrderResponse>
                ) {
                    // The spinner and dialog are cleared before success is checked, so any HTTP
                    // response stops them, error codes included.
                    swipeRefresh!!.isRefreshing = false
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        try {
                            // Only a body whose value is "1" changes the list; with a null body or
                            // any other value, the earlier rows and layouts stay as they were.
                            if (response.body()?.value.equals("1")) {
                                Log.e("myJobs", Gson().toJson(response.body()!!.data))
                                // An empty list is still passed to updateAll so old rows are
                                // dropped, and then the empty layout with its message is shown.
                                if (response.body()!!.data?.isEmpty()!!) {
                                    orderAdapter.updateAll(response.body()!!.data!!)
                                    layNoItem!!.visibility = View.VISIBLE
                                    layNoInternet!!.visibility = View.GONE
                                    tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                                } else {


                                orderAdapter.updateAll(response.body()!!.data!!)


                                }
                            }

                        } catch (e: Exception) {
                            // An exception while reading the body is only printed, and the list
                            // keeps its earlier rows.
                            e.printStackTrace()
                        }
                    }
                }

                // Runs on network or conversion failure and shows the no-connection layout instead
                // of the empty one.
                override fun onFailure(call: Call<OrderResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext!!, t)
                    t.printStackTrace()
                    layNoInternet!!.setVisibility(View.VISIBLE)
                    layNoItem!!.visibility = View.GONE
                    swipeRefresh!!.isRefreshing = false
                    hideProgressDialog()
                    Log.e("response", Gson().toJson(t))
                }
            })
        }
}

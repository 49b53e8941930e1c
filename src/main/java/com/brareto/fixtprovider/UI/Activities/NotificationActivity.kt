/*
 * Shows a list of notifications for the user stored in mSharedPrefManager, with pull-to-refresh
 * and deletion of single items. initializeComponents binds the views, builds the adapter over
 * notificationModels, registers this activity as its click listener and starts the first load.
 * getNotifications hides both empty-state layouts, requests the list through the Retrofit Service
 * and then fills the adapter, shows the no-item or no-internet layout, or toasts the server
 * message. A delete from onItemClick sends a request and, when the server answers value "1",
 * reloads the whole list through getNotifications.
 */
package com.brareto.fixtprovider.UI.Activities

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.Client
import com.brareto.fixtprovider.Listeners.OnItemClickListener
import com.brareto.fixtprovider.Models.AboutResponse
import com.brareto.fixtprovider.Models.NotificationModel
import com.brareto.fixtprovider.Models.NotificationResponse
import com.brareto.fixtprovider.Network.Service
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.UI.Adapters.NotificationAdapter
import com.brareto.fixtprovider.Uitls.CommonUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationActivity : Parent_Activity(), OnItemClickListener {


    internal lateinit var notificationAdapter: NotificationAdapter
    /**
     * Passed to the adapter at construction; onItemClick reads the tapped item's id from it by
     * position.
     */
    internal var notificationModels: ArrayList<NotificationModel> = ArrayList()
     lateinit var rv_recycle: RecyclerView
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var back:ImageView
    lateinit var title:TextView
    /**
     * These nullable views are assigned in initializeComponents and later dereferenced with !!, so
     * getNotifications must not run before initializeComponents.
     */
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    internal var swipeRefresh: SwipeRefreshLayout? = null
    internal var tvNoContent: TextView? = null

    /**
     * Only clicks on the view with id R.id.delete are acted on; clicks on any other view id from
     * the adapter do nothing.
     */
    override fun onItemClick(view: View, position: Int) {
        when (view.id) {
            R.id.delete -> {

                // The dialog opened here is closed in both callbacks below, whether the call fails
                // or returns a response.
                showProgressDialog(getString(R.string.please_wait))
                Client.getClient()?.create(Service::class.java)
                    ?.let {
                        // Deletes the notification, then reloads the list on success
                        it.delete(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,notificationModels[position].id!!)
                            ?.enqueue(object : Callback<AboutResponse> {
                                override fun onFailure(call: Call<AboutResponse>, t: Throwable) {
                                    CommonUtil.handleException(mContext, t)
                                    t.printStackTrace()
                                    hideProgressDialog()
                                }

                                override fun onResponse(
                                    call: Call<AboutResponse>,
                                    response: Response<AboutResponse>
                                ) {

                                    hideProgressDialog()
                                    if (response.isSuccessful) {
                                        // With a null body, value is null and the nullable equals
                                        // returns false, so the else branch runs and toasts msg.
                                        if (response.body()?.value.equals("1")) {
                                            CommonUtil.makeToast(mContext, response.body()?.data!!)
                                            // The list is fetched again from the server instead of
                                            // removing the row locally, so after a delete the
                                            // adapter holds whatever the server now returns.
                                            getNotifications()
                                        } else {
                                            CommonUtil.makeToast(
                                                mContext,
                                                response.body()?.msg

                                            )
                                        }
                                    }

                                }
                            })
                    }
            }}
    }


    override fun initializeComponents() {
        back=findViewById(R.id.back)
        title=findViewById(R.id.title)
        rv_recycle = findViewById(R.id.rv_recycle)
        layNoItem=findViewById(R.id.lay_no_item)
        layNoInternet=findViewById(R.id.lay_no_internet)
        tvNoContent=findViewById(R.id.tv_no_content)
         swipeRefresh=findViewById(R.id.swipe_refresh)
        // Vertical and not reversed, so items appear top to bottom in the order the adapter holds
        // them.
        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        notificationAdapter = NotificationAdapter(
            mContext, notificationModels,
            R.layout.recycler_notification
        )
        notificationAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = linearLayoutManager
        rv_recycle.adapter = notificationAdapter
        // The back arrow opens MainActivity explicitly and finishes this screen, so this screen
        // does not stay underneath it.
        back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@NotificationActivity,MainActivity::class.java)
                startActivity(intent)
                finish()
            }

        })
        title.text=getString(R.string.notifications)
        swipeRefresh!!.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryDark,
            R.color.colorAccent
        )
        // The pull gesture and the first load at startup both go through getNotifications, so both
        // share one set of callbacks.
        swipeRefresh!!.setOnRefreshListener { getNotifications() }
        getNotifications()
    }

    fun getNotifications() {
        showProgressDialog(getString(R.string.please_wait))
        // Hiding both layouts first clears any empty or offline state left over from an earlier
        // load before the new result arrives.
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        Client.getClient()?.create(Service::class.java)
            ?.let {
                it.getNotification(mSharedPrefManager.userData.id!!,mLanguagePrefManager.appLanguage)
                    ?.enqueue(object : Callback<NotificationResponse> {
                        override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {
                            CommonUtil.handleException(mContext, t)
                            t.printStackTrace()
                            // Every failure shows the no-internet layout, whatever kind of
                            // throwable caused it.
                            layNoInternet!!.visibility = View.VISIBLE
                            layNoItem!!.visibility = View.GONE
                            swipeRefresh!!.isRefreshing = false
                            hideProgressDialog()
                        }

                        override fun onResponse(
                            call: Call<NotificationResponse>,
                            response: Response<NotificationResponse>
                        ) {
                            hideProgressDialog()
                            // The spinner must be stopped on every callback path, because
                            // getNotifications() also runs from the swipe gesture.
                            swipeRefresh!!.isRefreshing = false
                            if (response.isSuccessful) {
                                // Only value "1" counts as success; any other value only toasts
                                // the server's msg and leaves the current list as it is.
                                if (response.body()?.value.equals("1")) {
                                    // An empty data list empties the adapter and shows the
                                    // no-content layout.
                                    if (response.body()?.data?.isEmpty()!!) {
                                        notificationAdapter.updateAll(response.body()?.data!!)
                                        layNoItem!!.visibility = View.VISIBLE
                                        layNoInternet!!.visibility = View.GONE
                                        tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                                    } else {


                                        // A non-empty list replaces the adapter contents; the
                                        // empty-state layouts stay hidden because they were hidden
                                        // at the start of the load.
                                        notificationAdapter.updateAll(response.body()?.data!!)

                                    }


                                } else {
                                    CommonUtil.makeToast(
                                        mContext,
                                        response.body()?.msg
                                    )

                                }
                            }
                        }
                    })


            }
    }
    /**
     * The default back handling runs first, and MainActivity is then started, so leaving with back
     * always lands on MainActivity.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        startActivity(Intent(this,MainActivity::class.java))
    }
    /**
     * Every id looked up in initializeComponents must exist in this layout, or the !! and lateinit
     * accesses fail.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_notification
    }
}

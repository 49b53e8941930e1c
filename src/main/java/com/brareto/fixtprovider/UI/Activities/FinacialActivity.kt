/*
 * Shows the user's financial summary (amount, order count and a list of orders) loaded from the
 * server, and lets them settle a single order or all of them at once. initializeComponents binds
 * the views, connects the adapter to orderModels with this activity as its click listener, then
 * calls getFinacial, which runs again on every pull-to-refresh. The toolbar pay button and a row's
 * settlement view both open the dialog_pay dialog, where a local payMethod string picks between a
 * cash request and an online payment screen. A successful cash request shows the server's message
 * and returns to MainActivity.
 */
package com.brareto.fixtprovider.UI.Activities

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.Client
import com.brareto.fixtprovider.Listeners.OnItemClickListener
import com.brareto.fixtprovider.Models.AboutResponse
import com.brareto.fixtprovider.Models.FinacialModel
import com.brareto.fixtprovider.Models.FinacialsResponse
import com.brareto.fixtprovider.Network.Service
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.UI.Adapters.FinicialAdapter
import com.brareto.fixtprovider.Uitls.CommonUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FinacialActivity : Parent_Activity(), OnItemClickListener {
    /**
     * Only a click on the view with id settlement does anything; clicks on any other row view fall
     * through the when untouched.
     */
    override fun onItemClick(view: View, position: Int) {
        when (view.id) {


            R.id.settlement -> {
                val dialog = Dialog(mContext)

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)


                // Setting the window size to MATCH_PARENT in both directions makes the dialog fill
                // the screen instead of wrapping its content.
                dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                dialog.setCancelable(true)
                dialog.setContentView(R.layout.dialog_pay)
                // The default is "online", so pressing confirm without tapping either radio button
                // takes the online branch. The click lambdas below capture this local var and
                // reassign it.
                var payMethod = "online"
                val cash = dialog.findViewById<RadioButton>(R.id.cash)
                val online = dialog.findViewById<RadioButton>(R.id.online)
                val confirm = dialog.findViewById<Button>(R.id.confirm)

                cash?.setOnClickListener {

                    payMethod = "cash"
                }

                online?.setOnClickListener {

                    payMethod = "online"


                }

                confirm?.setOnClickListener {

                    if (payMethod == "cash") {
                        // The order id is looked up by the clicked position when confirm is
                        // pressed, not when the dialog opens; a successful pay(id) finishes the
                        // activity.
                        pay(orderModels.get(position).id!!)
                        dialog.dismiss()
                    } else {

                        // The online branch hands the order id to PayOneActivity under the "order"
                        // extra and dismisses the dialog, but this activity stays open underneath.
                        val intent = Intent(this, PayOneActivity::class.java)
                        intent.putExtra("order", orderModels.get(position).id!!)
                        startActivity(intent)
                        dialog.dismiss()

                    }
                }


                dialog.show()


            }


        }
    }


    override fun getLayoutResource(): Int
        {
            return R.layout.activity_finicials

        }
    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var orders: TextView
    lateinit var amount: TextView
    lateinit var pay: Button
    /**
     * The same list instance is given to FinicialAdapter when the adapter is built, and
     * onItemClick reads order ids from it by the clicked position.
     */
    internal var orderModels: ArrayList<FinacialModel> = ArrayList()
    internal lateinit var linearLayoutManager: LinearLayoutManager
    internal lateinit var orderAdapter: FinicialAdapter
    lateinit var rv_recycle: RecyclerView
    /**
     * These nullable views are assigned in initializeComponents and later dereferenced with !!, so
     * getFinacial and its callbacks must not run before initializeComponents.
     */
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null

    internal var tvNoContent: TextView? = null
    var swipeRefresh: SwipeRefreshLayout? = null


    /**
     * The order matters: the views, swipeRefresh and the adapter are all set before the first
     * getFinacial call, because its callbacks touch every one of them.
     */
    override fun initializeComponents() {

        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        orders = findViewById(R.id.orders)
        amount = findViewById(R.id.amount)
        pay = findViewById(R.id.pay)

        rv_recycle = findViewById(R.id.rv_recycle)
        layNoInternet = findViewById(R.id.lay_no_internet)
        layNoItem = findViewById(R.id.lay_no_item)
        tvNoContent = findViewById(R.id.tv_no_content)

        swipeRefresh = findViewById(R.id.swipe_refresh)

        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        orderAdapter = FinicialAdapter(mContext, orderModels, R.layout.recycler_finacial)

        orderAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = linearLayoutManager
        rv_recycle.adapter = orderAdapter


        title.text = getString(R.string.Financial_accounts)
        back.setOnClickListener {

            // Back starts MainActivity and finishes this screen, instead of relying on the back
            // stack.
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

        swipeRefresh!!.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent)

        // Each pull-to-refresh sends a new request. Both response callbacks clear isRefreshing, so
        // the spinner stops whatever the outcome.
        swipeRefresh!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {

                getFinacial()
            }
        })

        getFinacial()


        // This opens the same dialog as a row's settlement view, but here cash calls pay() to
        // settle all orders, and online opens PayActivity with no order extra.
        pay.setOnClickListener {


            val dialog = Dialog(mContext)

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)


            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.dialog_pay)
            var payMethod = "online"
            val cash = dialog.findViewById<RadioButton>(R.id.cash)
            val online = dialog.findViewById<RadioButton>(R.id.online)
            val confirm = dialog.findViewById<Button>(R.id.confirm)

            cash?.setOnClickListener {

                payMethod = "cash"
            }

            online?.setOnClickListener {

                payMethod = "online"


            }

            confirm?.setOnClickListener {

                if (payMethod == "cash") {
                    pay()
                    dialog.dismiss()
                } else {
                    startActivity(Intent(this, PayActivity::class.java))
                    dialog.dismiss()

                }
            }


            dialog.show()

        }
    }


    /**
     * Shows a progress dialog and hides both empty-state layouts, then queues an asynchronous
     * request keyed by app language and user id. The screen is updated only later, from the
     * callbacks.
     */
    fun getFinacial() {
        showProgressDialog(getString(R.string.please_wait))
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        // userData.id!! throws if no user id is stored. A null client or service leaves call null,
        // and then nothing is enqueued.
        val call: Call<FinacialsResponse>? = Client.getClient()?.create<Service>(Service::class.java)?.getFinacial(mLanguagePrefManager.appLanguage, mSharedPrefManager.userData.id!!)
        call?.enqueue(object : Callback<FinacialsResponse> {
            // A network or parsing failure shows the no-internet layout and clears the refresh
            // spinner.
            override fun onFailure(call: Call<FinacialsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
                layNoInternet!!.visibility = View.VISIBLE
                layNoItem!!.visibility = View.GONE
                swipeRefresh!!.isRefreshing = false
            }

            override fun onResponse(call: Call<FinacialsResponse>, response: Response<FinacialsResponse>) {
                // The spinner and progress dialog are cleared before any checks. A non-successful
                // HTTP status therefore ends here silently, with no message.
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
                if (response.isSuccessful) {
                    // A value of "1" means success. A null body gives false from the nullable
                    // equals and falls through to the else branch's toast.
                    if (response.body()?.value.equals("1")) {
                        amount.text = response.body()?.amount.toString()
                        orders.text = response.body()?.total_order.toString()
                        // The pay button is hidden only when the amount is exactly zero. For
                        // example, 0.0 hides it and 12.5 shows it.
                        if (response.body()?.amount==0f){
                            pay.visibility=View.GONE
                        }
                        else{
                            pay.visibility=View.VISIBLE
                        }

                        // A null data list makes this !! throw. An empty list is still passed to
                        // updateAll so old rows are replaced before the "no content" message
                        // appears.
                        if (response.body()?.data?.isEmpty()!!) {
                            orderAdapter.updateAll(response.body()?.data!!)
                            layNoItem!!.visibility = View.VISIBLE
                            layNoInternet!!.visibility = View.GONE
                            tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                        } else {

                            orderAdapter.updateAll(response.body()?.data!!)

                        }


                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg)
                    }
                }

            }
        })
    }


    /**
     * Settles a single order by its id. On success it shows the server's data text as a toast,
     * then starts MainActivity and finishes this screen. On failure it only hides the progress
     * dialog, because the caller has already dismissed the pay dialog.
     */
    fun pay(id: Int) {
        showProgressDialog(getString(R.string.please_wait))
        val call: Call<AboutResponse>? = Client.getClient()?.create<Service>(Service::class.java)?.pay(mLanguagePrefManager.appLanguage, mSharedPrefManager.userData.id!!, id)
        call?.enqueue(object : Callback<AboutResponse> {
            override fun onFailure(call: Call<AboutResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()

            }

            override fun onResponse(call: Call<AboutResponse>, response: Response<AboutResponse>) {

                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {
                        // data!! throws if a successful response has no data text.
                        CommonUtil.makeToast(mContext, response.body()?.data!!)

                        startActivity(Intent(this@FinacialActivity, MainActivity::class.java))
                        finish()


                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg)
                    }
                }

            }
        })
    }

    /**
     * Follows the same flow as pay(id) but calls payAll with only the user id, so every order is
     * settled in one request.
     */
    fun pay() {
        showProgressDialog(getString(R.string.please_wait))
        val call: Call<AboutResponse>? = Client.getClient()?.create<Service>(Service::class.java)?.payAll(mLanguagePrefManager.appLanguage, mSharedPrefManager.userData.id!!)
        call?.enqueue(object : Callback<AboutResponse> {
            override fun onFailure(call: Call<AboutResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()

            }

            override fun onResponse(call: Call<AboutResponse>, response: Response<AboutResponse>) {

                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {
                        CommonUtil.makeToast(mContext, response.body()?.data!!)

                        startActivity(Intent(this@FinacialActivity, MainActivity::class.java))
                        finish()


                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg)
                    }
                }

            }
        })
    }

    /**
     * After the inherited back handling runs, MainActivity is started. This matches where the
     * toolbar back arrow goes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, MainActivity::class.java))

    }

}

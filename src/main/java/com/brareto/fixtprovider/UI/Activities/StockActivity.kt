/*
 * Shows an inventory screen with four vertical lists: oils, oil filters, makena filters and air
 * filters. initializeComponents binds the views, gives each RecyclerView its own
 * LinearLayoutManager and an adapter built over one of the activity's ArrayLists, then calls
 * getStock. getStock sends one Retrofit request with the app language and the stored user id. When
 * the reply's value is "1", it passes each returned list to its adapter through updateAll and
 * shows either each filter section or its "no" text depending on whether that list is empty. Both
 * the on-screen back icon and the system back action start MainActivity.
 */
package com.brareto.fixtprovider.UI.Activities

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.Client
import com.brareto.fixtprovider.Models.FilterModel
import com.brareto.fixtprovider.Models.OilModel
import com.brareto.fixtprovider.Models.StockResponse
import com.brareto.fixtprovider.Network.Service
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.UI.Adapters.FilterAdapter
import com.brareto.fixtprovider.UI.Adapters.OilAdapter
import com.brareto.fixtprovider.Uitls.CommonUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StockActivity : Parent_Activity() {
    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var oilLayoutManager: LinearLayoutManager
    lateinit var oilFilterLayoutManager: LinearLayoutManager
    lateinit var makenaFilterLayoutManager: LinearLayoutManager
    lateinit var airFilterLayoutManager: LinearLayoutManager
    lateinit var oilAdapter: OilAdapter
    lateinit var oilFilterAdapter: FilterAdapter
    lateinit var makenaFilterAdapter: FilterAdapter
    lateinit var airFilterAdapter: FilterAdapter

    lateinit var oil_recycler: RecyclerView
    lateinit var oil_filter_recycler: RecyclerView
    lateinit var makena_filter_recycler: RecyclerView
    lateinit var air_filter_recycler: RecyclerView


    lateinit var no_oil: TextView
    lateinit var no_makena: TextView
    lateinit var no_air: TextView


    lateinit var oil_filter_lay: LinearLayout
    lateinit var makena_filter_lay: LinearLayout
    lateinit var air_filter_lay: LinearLayout

    /**
     * These lists are handed to the adapters in initializeComponents, so they are created when the
     * activity is constructed rather than when the views are bound.
     */
    var oilModels = ArrayList<OilModel>()
    var oilfilterModels = ArrayList<FilterModel>()
    var makenafilterModels = ArrayList<FilterModel>()
    var airfilterModels = ArrayList<FilterModel>()

    override fun getLayoutResource(): Int
        = R.layout.activity_stock

    /**
     * Every lateinit view field must be assigned here before it is read; reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    override fun initializeComponents() {
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        oil_recycler = findViewById(R.id.oil_recycler)
        oil_filter_recycler = findViewById(R.id.oil_filters_recycler)
        makena_filter_recycler = findViewById(R.id.makena_filters_recycler)
        air_filter_recycler = findViewById(R.id.air_filters_recycler)
        no_air = findViewById(R.id.no_air)
        no_makena = findViewById(R.id.no_makena)
        no_oil = findViewById(R.id.no_oil)
        air_filter_lay = findViewById(R.id.air_filter_lay)
        makena_filter_lay = findViewById(R.id.makena_filter_lay)
        oil_filter_lay = findViewById(R.id.oil_filter_lay)
        // The back icon opens MainActivity and then finishes this activity, so it does not stay on
        // the back stack under the new screen.
        back.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        title.text = getString(R.string.Inventory)

        // Each list gets its own manager because RecyclerView rejects a LayoutManager that is
        // already attached to another RecyclerView.
        oilLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        oilFilterLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        makenaFilterLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        airFilterLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)


        oilAdapter = OilAdapter(mContext, oilModels, R.layout.recycler_oil)
        oilFilterAdapter= FilterAdapter(mContext, oilfilterModels, R.layout.recycler_filter)
        makenaFilterAdapter= FilterAdapter(mContext, makenafilterModels, R.layout.recycler_filter)
        airFilterAdapter= FilterAdapter(mContext, airfilterModels, R.layout.recycler_filter)

        oil_recycler.layoutManager = oilLayoutManager
        oil_recycler.adapter = oilAdapter
        oil_filter_recycler.layoutManager = oilFilterLayoutManager
        oil_filter_recycler.adapter = oilFilterAdapter
        makena_filter_recycler.layoutManager = makenaFilterLayoutManager
        makena_filter_recycler.adapter = makenaFilterAdapter
        air_filter_recycler.layoutManager = airFilterLayoutManager
        air_filter_recycler.adapter = airFilterAdapter

        // The request is sent only after all four adapters are attached, so the asynchronous
        // callback always finds them ready to receive data.
        getStock()
    }
    fun getStock() {
        showProgressDialog(getString(R.string.please_wait))
        val client = Client.getClient()
        if (client != null) {
            val service = client.create(Service::class.java)
            // The stored user id is force-unwrapped, so a null id throws here before any request
            // is queued.
            val call = service?.getStock(
                mLanguagePrefManager.appLanguage,
                mSharedPrefManager.userData.id!!
            )
            call?.enqueue(object : Callback<StockResponse> {
                override fun onResponse(
                    call: Call<StockResponse>,
                    response: Response<StockResponse>
                ) {
                    // The dialog is hidden before any checks, so an unsuccessful HTTP status just
                    // closes it and leaves the lists unchanged.
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        // A null body makes the left side null, and Kotlin's nullable equals
                        // returns false for it. That case falls through to the toast with a null
                        // message.
                        if (response.body()?.value.equals("1")) {
                            // The oils list is updated only when the reply has items and has no
                            // empty-state view. An empty oils list therefore leaves whatever the
                            // adapter showed before.
                            if (!response.body()!!.data!!.isEmpty())
                                oilAdapter.updateAll(response.body()!!.data!!)
                            // Each filter section follows one rule: an empty list hides its layout
                            // and shows its "no" text, while a list with items does the reverse
                            // and loads the adapter. no_oil belongs to the oil filters, not to the
                            // oils list.
                            if (response.body()!!.oil_filters!!.isEmpty()) {
                                oil_filter_lay.visibility = View.GONE
                                no_oil.visibility = View.VISIBLE

                            }else{
                                oil_filter_lay.visibility = View.VISIBLE
                                no_oil.visibility = View.GONE
                                oilFilterAdapter.updateAll(response.body()!!.oil_filters!!)

                            }
                            if (response.body()!!.makina_filters!!.isEmpty()){
                                makena_filter_lay.visibility = View.GONE
                                no_makena.visibility = View.VISIBLE
                            }else{
                                makena_filter_lay.visibility = View.VISIBLE
                                no_makena.visibility = View.GONE
                                makenaFilterAdapter.updateAll(response.body()!!.makina_filters!!)

                            }
                            if (response.body()!!.air_filters!!.isEmpty()) {
                                air_filter_lay.visibility = View.GONE
                                no_air.visibility = View.VISIBLE
                            }else{
                                air_filter_lay.visibility = View.VISIBLE
                                no_air.visibility = View.GONE
                                airFilterAdapter.updateAll(response.body()!!.air_filters!!)

                            }
                        } else {
                            // A reply whose value is anything other than "1" is not treated as
                            // stock; only its msg is shown.
                            CommonUtil.makeToast(mContext, response.body()?.msg)
                        }
                    }
                }

                // Network errors and failed body conversions end up here. The dialog is hidden
                // after the error is passed to CommonUtil.handleException.
                override fun onFailure(call: Call<StockResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }
            })
        }

    }

    /**
     * super.onBackPressed finishes this activity by default, and MainActivity is then started on
     * top, the same as with the back icon.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, MainActivity::class.java))
    }
}

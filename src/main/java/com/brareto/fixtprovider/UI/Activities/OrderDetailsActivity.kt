/*
 * Shows one order, named by the "id" int extra, loaded from the server, and lets the provider
 * accept or refuse it, dial the customer, or open a route from the device to the order's
 * coordinates. initializeComponents binds the views, starts the location lookup and calls
 * getOrder, whose reply fills the screen through setData; setData also stores telephone, lat and
 * lng, which the phone and address click handlers read. getOrder, Refuse and Accept send the same
 * service call and differ only in the last argument: null, "refuse" or "accepted". The device
 * position comes from getLocationWithPermission and then getCurrentLocation, which fill mLat and
 * mLng; permission results and the return from location settings resume that path.
 */
package com.brareto.fixtprovider.UI.Activities

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.Client
import com.brareto.fixtprovider.GPS.GPSTracker
import com.brareto.fixtprovider.GPS.GpsTrakerListener
import com.brareto.fixtprovider.Models.OrderDetailsModel
import com.brareto.fixtprovider.Models.OrderDetailsResponse
import com.brareto.fixtprovider.Network.Service
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.Uitls.CommonUtil
import com.brareto.fixtprovider.Uitls.DialogUtil
import com.brareto.fixtprovider.Uitls.PermissionUtils
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import java.io.IOException
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements GpsTrakerListener so the tracker can report back: onStartTracker arms startTracker,
 * and only after that can onTrackerSuccess hide the progress dialog.
 */
class OrderDetailsActivity : Parent_Activity(),GpsTrakerListener {
    lateinit var back: ImageView
    lateinit var title: TextView
    /**
     * Defaults to 0 when the extra is missing; it goes into the title and into every server
     * request.
     */
    var id = 0
    lateinit var name: TextView
    lateinit var address: TextView
    lateinit var date: TextView
    lateinit var oil_lay: LinearLayout
    lateinit var oil: TextView
    lateinit var can_lay: LinearLayout
    lateinit var can_num: TextView
    /**
     * Different from oil_lay: setData uses Oil_lay for the oil row and oil_lay for the oil filter
     * row.
     */
    private lateinit var Oil_lay: LinearLayout
    lateinit var type_lay: LinearLayout
    lateinit var type: TextView
    lateinit var vis_lay: LinearLayout
    lateinit var viscosity: TextView
    lateinit var oil_filter: TextView
    lateinit var makena_lay: LinearLayout
    lateinit var Makina_filter: TextView
    lateinit var air_lay: LinearLayout
    lateinit var air_filter: TextView
    lateinit var amount: TextView
    lateinit var pay: TextView
    lateinit var accept: Button
    lateinit var refuse: Button
    lateinit var phone: ImageView
    lateinit var orderDetailsModel: OrderDetailsModel
    lateinit var image: CircleImageView
    private var mAlertDialog: AlertDialog? = null
    /**
     * Stays empty until setData runs, so a tap on the phone icon before the order loads does
     * nothing.
     */
    var telephone = ""
    /**
     * Destination coordinates from the order, kept as strings; until the order loads, a map link
     * gets an empty daddr.
     */
    var lat = ""
    var lng = ""
    lateinit var wash_lay: LinearLayout
    lateinit var wash_type: TextView
    internal lateinit var gps: GPSTracker


    /**
     * Device coordinates, set only when the tracker reports a latitude and a longitude that are
     * both nonzero.
     */
    var mLng: String = ""
    var mLat: String = ""

    internal lateinit var geocoder:Geocoder
    /**
     * First address line from reverse geocoding; in this class it is only logged.
     */
    var result=""


    override fun getLayoutResource(): Int {
        return R.layout.activity_order_details
    }

    override fun initializeComponents() {
        id = intent.getIntExtra("id", 0)
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        title.text = getString(R.string.order_details_number) + " " + id
        back.setOnClickListener {
            // Back opens MainActivity and finishes this screen, instead of only returning to
            // whatever screen came before.
            startActivity(Intent(this, MainActivity::class.java))
            finish() }
        image = findViewById(R.id.image)
        phone = findViewById(R.id.phone)
        name = findViewById(R.id.name)
        address = findViewById(R.id.address)
        date = findViewById(R.id.date)
        oil_lay = findViewById(R.id.oil_lay)
        oil = findViewById(R.id.oil)
        can_lay = findViewById(R.id.can_lay)
        can_num = findViewById(R.id.can_num)
        Oil_lay = findViewById(R.id.Oil_lay)
        type_lay = findViewById(R.id.type_lay)
        type = findViewById(R.id.type)
        vis_lay = findViewById(R.id.vis_lay)
        viscosity = findViewById(R.id.viscosity)
        oil_filter = findViewById(R.id.oil_filter)
        makena_lay = findViewById(R.id.makena_lay)
        Makina_filter = findViewById(R.id.Makina_filter)
        air_lay = findViewById(R.id.air_lay)
        air_filter = findViewById(R.id.air_filter)
        amount = findViewById(R.id.amount)
        pay = findViewById(R.id.pay)
        accept = findViewById(R.id.accept)
        refuse = findViewById(R.id.refuse)
        wash_lay = findViewById(R.id.wash_lay)
        wash_type = findViewById(R.id.wash_type)
        // Location lookup starts before the order request; getOrder shows the progress dialog, and
        // onTrackerSuccess may also hide it.
        getLocationWithPermission()
        getOrder()
        address.setOnClickListener {

            // For a device at 24.7,46.6 and an order at 24.8,46.7 this builds
            // saddr=24.7,46.6&daddr=24.8,46.7; with no fix yet, saddr is just ",".
            val uri = "http://maps.google.com/maps?saddr=$mLat,$mLng&daddr=$lat,$lng"
            val intent = Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri))
            startActivity(intent)

        }
        refuse.setOnClickListener { Refuse() }

        accept.setOnClickListener { Accept() }
        phone.setOnClickListener {
            if (telephone != "") {
                callWithPermission(telephone)
            }
        }
    }

        /**
         * ACTION_DIAL only opens the dialer with the number filled in, so it needs no CALL_PHONE
         * grant to run.
         */
        internal fun callnumber(number: String) {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$number")
            mContext.startActivity(intent)
        }

    /**
     * When canMakeSmores is true, a held CALL_PHONE grant dials at once; without it, API 23+ asks
     * for it and onRequestPermissionsResult dials, while lower APIs do nothing. When canMakeSmores
     * is false, it dials directly.
     */
    fun callWithPermission(number: String) {
        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (PermissionUtils.hasPermissions(
                    mContext,
                    Manifest.permission.CALL_PHONE
                )
            ) {
                callnumber(number)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // This only requests CALL_PHONE with request code 300; the grant dials
                    // telephone in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(
                        mContext as Activity,
                        PermissionUtils.CALL_PHONE,
                        300
                    )
                }
            }
        } else {
            callnumber(number)
        }


    }


    fun setData(orderDetailsModel: OrderDetailsModel) {
        Glide.with(mContext).load(orderDetailsModel.avatar).into(image)
        name.text = orderDetailsModel.username
        // The !! makes a null phone number, lat or lng throw here, before the rest of the screen
        // is filled.
        telephone = orderDetailsModel.phone_number!!
        date.text = orderDetailsModel.date + " - " + orderDetailsModel.time
        amount.text = orderDetailsModel.total + getString(R.string.SR)
        // "" shows not paid and "cash" shows cash; any other value, including null, falls to the
        // online label.
        if (orderDetailsModel.payment == "") {
            pay.text = getString(R.string.Not_paid)
        } else if (orderDetailsModel.payment == "cash") {
            pay.text = getString(R.string.pay_cash)
        } else {
            pay.text = getString(R.string.pay_online)
        }
        lat = orderDetailsModel.lat!!
        lng = orderDetailsModel.lng!!
        val content = SpannableString(orderDetailsModel.address)
        // Underlines the whole address text, from index 0 to its length.
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        address.text = content
        // Each optional row follows one rule: an empty string hides it. A null field is not equal
        // to "", so its row stays visible and its TextView gets null text.
        if (orderDetailsModel.wash_type == "") {
            wash_lay.visibility = View.GONE
        } else {
            wash_lay.visibility = View.VISIBLE
            wash_type.text = (orderDetailsModel.wash_type)
        }

        if (orderDetailsModel.oil == "") {
            Oil_lay.visibility = View.GONE
        } else {
            Oil_lay.visibility = View.VISIBLE
            oil.text = (orderDetailsModel.oil)
        }
        if (orderDetailsModel.oil_type == "") {
            type_lay.visibility = View.GONE
        } else {
            type_lay.visibility = View.VISIBLE
            type.text = (orderDetailsModel.oil_type)
        }
        // The cans row is hidden when number_cans is 0 or missing.
        if (orderDetailsModel.number_cans != null && orderDetailsModel.number_cans != 0) {
            can_lay.visibility = View.VISIBLE
            can_num.text = orderDetailsModel.number_cans.toString() + getString(R.string.oil_can)
        } else {
            can_lay.visibility = View.GONE
        }
        if (orderDetailsModel.viscosity == "") {
            vis_lay.visibility = View.GONE
        } else {
            vis_lay.visibility = View.VISIBLE
            viscosity.text = (orderDetailsModel.viscosity)
        }
        if (orderDetailsModel.oil_filter == "") {
            oil_lay.visibility = View.GONE
        } else {
            oil_lay.visibility = View.VISIBLE
            oil_filter.text = (orderDetailsModel.oil_filter)
        }
        if (orderDetailsModel.filter_makina == "") {
            makena_lay.visibility = View.GONE
        } else {
            makena_lay.visibility = View.VISIBLE
            Makina_filter.text = (orderDetailsModel.filter_makina)
        }
        if (orderDetailsModel.filter_air == "") {
            air_lay.visibility = View.GONE
        } else {
            air_lay.visibility = View.VISIBLE
            air_filter.text = (orderDetailsModel.filter_air)
        }
    }


    /**
     * Sends the request with a null status, so it only reads the order. On value "1" the model is
     * stored and shown. Any other value shows the server message, and a non-2xx reply only closes
     * the progress dialog.
     */
    fun getOrder() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.getOrder(mLanguagePrefManager.appLanguage, id, mSharedPrefManager.userData.id!!,null)
            ?.enqueue(object : Callback<OrderDetailsResponse> {
                override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(call: Call<OrderDetailsResponse>, response: Response<OrderDetailsResponse>) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")) {
                            // Stored before setData runs; the !! throws if the body or data is
                            // null even though value is "1".
                            orderDetailsModel = response.body()?.data!!
                            setData(response.body()?.data!!)
                        } else {
                            CommonUtil.makeToast(mContext, response.body()?.msg)

                        }

                    }

                }

            })
    }
    /**
     * Sends "refuse" for this order; on value "1" it goes back to MainActivity and finishes this
     * screen.
     */
    fun Refuse() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.getOrder(mLanguagePrefManager.appLanguage, id,mSharedPrefManager.userData.id!!,"refuse")
            ?.enqueue(object : Callback<OrderDetailsResponse> {
                override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(call: Call<OrderDetailsResponse>, response: Response<OrderDetailsResponse>) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")) {
                            startActivity(Intent(this@OrderDetailsActivity, MainActivity::class.java))
                            finish()
                        } else {
                            CommonUtil.makeToast(mContext, response.body()?.msg)

                        }

                    }

                }

            })
    }
    /**
     * Sends "accepted". On value "1" it opens CarDetailsActivity with the id and the three filter
     * fields taken from this reply, not from the stored orderDetailsModel.
     */
    fun Accept() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.getOrder(mLanguagePrefManager.appLanguage, id,mSharedPrefManager.userData.id!!,"accepted")
            ?.enqueue(object : Callback<OrderDetailsResponse> {
                override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(call: Call<OrderDetailsResponse>, response: Response<OrderDetailsResponse>) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")) {
                            val intent = Intent(this@OrderDetailsActivity, CarDetailsActivity::class.java)
                            intent.putExtra("id", id)
                            // Any of these fields can be null in the reply; putExtra then stores a
                            // null string under that key.
                            intent.putExtra("oil", response.body()?.data?.oil_filter)
                            intent.putExtra("makena", response.body()?.data?.filter_makina)
                            intent.putExtra("air", response.body()?.data?.filter_air)
                            startActivity(intent)
                            finish()
                        } else {
                            CommonUtil.makeToast(mContext, response.body()?.msg)

                        }

                    }

                }

            })
    }

    /**
     * The tracker is built first because getCurrentLocation reads gps on every path. Both fine and
     * coarse location must be held. Otherwise, on API 23+, the request uses code 800, which
     * onRequestPermissionsResult matches.
     */
    fun getLocationWithPermission() {
        gps = GPSTracker(mContext,this)
        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (PermissionUtils.hasPermissions(
                    mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) && PermissionUtils.hasPermissions(
                    mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) {
                getCurrentLocation()
                Log.e("GPS","2")
            } else {
                CommonUtil.PrintLogE("Permission not granted")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.requestPermissions(PermissionUtils.GPS_PERMISSION, 800)
                    Log.e("GPS","1")
                }
            }
        } else {
            Log.e("GPS","3")
            getCurrentLocation()

        }
    }

    /**
     * False until the tracker calls onStartTracker.
     */
    internal var startTracker:Boolean= false
    internal fun getCurrentLocation() {
        // Refreshes the tracker before canGetLocation is checked, so the check sees the current
        // provider state.
        gps.getLocation()

        if (!gps.canGetLocation()) {
            // The dialog's button opens location settings with request code 300. onActivityResult
            // then reads the location again. This 300 shares its number with the CALL_PHONE
            // request, but the two come back through different callbacks.
            mAlertDialog = DialogUtil.showAlertDialog(
                mContext, getString(R.string.gps_detecting),
                DialogInterface.OnClickListener { dialogInterface, i ->
                    mAlertDialog?.dismiss()
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent, 300)
                })
        } else {
            // A coordinate of exactly 0.0 counts as no fix yet, so mLat and mLng keep their
            // previous values.
            if (gps.latitude != 0.0) {
                if (gps.getLongitude() != 0.0) {
                    mLat = gps.latitude.toString()
                    mLng = gps.getLongitude().toString()

                    geocoder = Geocoder(this, Locale.getDefault())
                    try {

                        // Asks for at most one address. An IOException is swallowed, so result
                        // keeps its earlier value and no message is shown.
                        val listAddresses: List<Address> = geocoder.getFromLocation(mLat.toDouble(), mLng.toDouble(), 1)

                        if (listAddresses.isEmpty()) {
                            Toast.makeText(
                                mContext,
                                resources.getString(R.string.detect_location),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            result = listAddresses[0].getAddressLine(0)


                            Log.e("address", result)

                        }
                    } catch (ignored: IOException) {

                    }
                }
            }
        }

    }
    /**
     * A null lat or lng is not equal to 0.0, so it also passes this check and hides the dialog
     * once startTracker is set.
     */
    override fun onTrackerSuccess(lat: Double?, lng: Double?) {
        if (startTracker){
            if (lat != 0.0 && lng != 0.0) {

                hideProgressDialog()

            }}
    }

    override fun onStartTracker() {
        startTracker=true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A granted request goes on: the call (300) dials telephone, the location (800) is read.
        if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) return
        if (requestCode == 300) callnumber(telephone) else if (requestCode == 800) getCurrentLocation()
    }

    /**
     * resultCode is not checked, so the location is read again whether or not the user turned the
     * provider on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the location settings (300), the location is read again.
        if (requestCode == 300) getCurrentLocation()
    }
}

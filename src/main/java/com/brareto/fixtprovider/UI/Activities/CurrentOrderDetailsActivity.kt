/*
 * Shows one service order fetched by its id and lets the provider open directions to it, open its
 * car details and dial the customer. initializeComponents binds the views, starts reading the
 * device location and then calls getOrder, whose Retrofit callback stores the response data in
 * orderDetailsModel and hands it to setData to fill the screen. Device coordinates (mLat, mLng)
 * come from GPSTracker, while the customer's number (telephone) is set by setData and read later
 * by the phone button and the permission callback. Permission requests 300 (call) and 800
 * (location) finish in onRequestPermissionsResult, and the location-settings screen returns
 * through onActivityResult with code 300.
 */
package com.brareto.fixtprovider.UI.Activities

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CALL_PHONE
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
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

class CurrentOrderDetailsActivity : Parent_Activity(), GpsTrakerListener {
    /**
     * Null coordinates also pass this check, since null is not equal to 0.0. The dialog hidden
     * here is the same progress dialog that getOrder shows, so a fix can close it before the order
     * arrives.
     */
    override fun onTrackerSuccess(lat: Double?, lng: Double?) {
        if (startTracker && lat!=0.0 && lng!=0.0)
            hideProgressDialog()
    }

    /**
     * Until the tracker calls this, startTracker stays false and onTrackerSuccess never hides the
     * progress dialog.
     */
    override fun onStartTracker() {
        startTracker = true    }
    /**
     * Kept so the dialog's own button listener can dismiss it before opening the location
     * settings.
     */
    private var mAlertDialog: AlertDialog? = null
    internal var startTracker: Boolean = false
    internal lateinit var gps: GPSTracker
    lateinit var Makina_filter:TextView

    lateinit var makena_lay:LinearLayout
    lateinit var back: ImageView
    lateinit var title:TextView
    lateinit var image:CircleImageView
    lateinit var name:TextView
    lateinit var phone:ImageView
    lateinit var address:TextView
    lateinit  var date:TextView
    lateinit  var oil_lay:LinearLayout
    lateinit  var oil:TextView
    lateinit var can_lay:LinearLayout
    lateinit var can_num:TextView
    private lateinit var Oil_lay:LinearLayout
    lateinit var type_lay:LinearLayout
    lateinit var type:TextView
    lateinit var vis_lay:LinearLayout
    lateinit  var viscosity:TextView
    lateinit var oil_filter:TextView
    lateinit var air_lay:LinearLayout
    lateinit var air_filter: TextView
    lateinit var amount:TextView
    lateinit var pay:TextView
    lateinit var car_details:TextView
    lateinit var wash_lay:LinearLayout
    lateinit var wash_type:TextView
    internal lateinit var geocoder: Geocoder

    lateinit var oil_change: TextView
    lateinit var can_change: TextView
    lateinit var type_change:TextView
    lateinit var visc_change:TextView
    lateinit var wash_change: TextView

    /**
     * The order id from the "id" extra, or 0 when the extra is missing; it is used in the title
     * and in the request.
     */
    var id=0
    /**
     * mLng and mLat hold the device position as strings and stay empty until a fix with two
     * non-zero coordinates arrives.
     */
    var mLng = ""
    var mLat = ""
    /**
     * The first address line from the reverse geocode; it is only logged here.
     */
    var result = ""
    /**
     * lat and lng receive the order's coordinates in setData.
     */
    var lat = ""
    var lng = ""
    /**
     * The customer's number, empty until setData runs, so the phone button ignores taps before the
     * order has loaded.
     */
    var telephone = ""
    /**
     * Assigned only when a response carries value "1", and the click listeners check isInitialized
     * before reading it.
     */
    lateinit var orderDetailsModel: OrderDetailsModel
    override fun initializeComponents() {
        id=intent.getIntExtra("id",0)
        back =findViewById(R.id.back)
        title=findViewById(R.id.title)
        title.text =getString(R.string.order_details_number)+" "+id
        // Back starts a new MainActivity and finishes this one, rather than returning to whatever
        // screen opened it.
        back.setOnClickListener {
            startActivity(Intent(this,MainActivity::class.java))
            finish()
        }
        image =findViewById(R.id.image)
        name=findViewById(R.id.name)
        phone=findViewById(R.id.phone)
        address=findViewById(R.id.address)
        date =findViewById(R.id.date)
        oil_lay =findViewById(R.id.oil_lay)
        oil=findViewById(R.id.oil)
        can_lay =findViewById(R.id.can_lay)
        can_num =findViewById(R.id.can_num)
        Oil_lay =findViewById(R.id.Oil_lay)
        type_lay =findViewById(R.id.type_lay)
        type =findViewById(R.id.type)
        vis_lay =findViewById(R.id.vis_lay)
        viscosity =findViewById(R.id.viscosity)
        oil_filter =findViewById(R.id.oil_filter)
        makena_lay =findViewById(R.id.makena_lay)
        Makina_filter =findViewById(R.id.Makina_filter)
        air_lay =findViewById(R.id.air_lay)
        air_filter=findViewById(R.id.air_filter)
        amount =findViewById(R.id.amount)
        pay =findViewById(R.id.pay)
        car_details=findViewById(R.id.car_details)

        oil_change=findViewById(R.id.oil_change)
        can_change=findViewById(R.id.can_change)
        type_change=findViewById(R.id.type_change)
        visc_change=findViewById(R.id.visc_change)
        wash_change=findViewById(R.id.wash_change)
        // These change labels are hidden here, and setData never shows them again.
        oil_change.visibility = View.GONE
        can_change.visibility = View.GONE
        type_change.visibility = View.GONE
        visc_change.visibility = View.GONE
        wash_change.visibility = View.GONE

        wash_lay =findViewById(R.id.wash_lay)
        wash_type =findViewById(R.id.wash_type)
        // When location permission is already held, mLat and mLng are filled synchronously here,
        // before the order request goes out.
        getLocationWithPermission()
        getOrder()
        // Taps before the order has loaded do nothing.
        address.setOnClickListener {
            if (!this::orderDetailsModel.isInitialized) return@setOnClickListener
            // For example, device "24.7","46.6" and order "24.8","46.7" give
            // saddr=24.7,46.6&daddr=24.8,46.7. With no fix yet, saddr carries only the comma.
            val intent = Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?saddr=$mLat,$mLng&daddr=${orderDetailsModel.lat},${orderDetailsModel.lng}"))
            startActivity(intent)

        }
        car_details.setOnClickListener {
            if (!this::orderDetailsModel.isInitialized) return@setOnClickListener
            // The order id and the three filter fields are passed on as extras, so
            // CarDetailsActivity needs no lookup of its own for them.
            val intent = Intent(this, CarDetailsActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("oil", orderDetailsModel.oil_filter)
            intent.putExtra("makena", orderDetailsModel.filter_makina)
            intent.putExtra("air", orderDetailsModel.filter_air)
            startActivity(intent)
        }
        phone.setOnClickListener {
            if (telephone!="")
                callWithPermission(telephone)
        }

    }

    fun callWithPermission(number:String) {
     // When canMakeSmores(LOLLIPOP_MR1) is false, the number is dialed with no permission check.
     if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
         // When the permission is missing on a version below M, no request is made and no dialer
         // opens.
         if (!PermissionUtils.hasPermissions(
                 getMContext(),
                         CALL_PHONE
             )
         ) {

             // The grant dials telephone, the number that setData kept.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                 // The number argument is not kept here, so the dial after the grant depends on
                 // telephone.
                 ActivityCompat.requestPermissions(getMContext() as Activity, PermissionUtils.CALL_PHONE, 300)
             }

         } else {

             callnumber(number)

         }
     } else {

         callnumber(number)

     }
 }
    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
     */
    internal fun callnumber(number: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$number")
        mContext.startActivity(intent)
    }

    fun getLocationWithPermission() {
        // A new tracker is created on each call, with this activity as its listener, whether or
        // not permission is held.
        gps = GPSTracker(getMContext(), this)
        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            // Both fine and coarse location must be held before the location is read. Otherwise
            // request 800 is sent, and its grant leads to getCurrentLocation.
            if (PermissionUtils.hasPermissions(
                    getMContext(),
                    ACCESS_FINE_LOCATION
                ) && PermissionUtils.hasPermissions(
                    getMContext(),
                    ACCESS_COARSE_LOCATION
                )
            ) {
                getCurrentLocation()
                Log.e("GPS","2")

            } else {
                CommonUtil.PrintLogE("Permission not granted")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(PermissionUtils.GPS_PERMISSION, 800)
                    Log.e("GPS","1")
                }
            }
        } else {
            Log.e("GPS","3")
            getCurrentLocation()
        }
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_current_order_details
    }
    /**
     * When no location can be obtained, the dialog sends the user to the location settings with
     * request code 300, and onActivityResult reads the location again on return.
     */
    internal fun getCurrentLocation() {
        gps.getLocation()
        if (!gps.canGetLocation()) {
            mAlertDialog = DialogUtil.showAlertDialog(getMContext(), getString(R.string.gps_detecting), object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    if (mAlertDialog != null)
                        mAlertDialog!!.dismiss()
                    val intent = Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent, 300)
                }
            })
        } else {
            // A 0.0 on either axis is treated as no fix, and mLat and mLng keep their previous
            // values.
            if (gps.getLatitude() != 0.0 && gps.longitude != 0.0) {
                mLat = gps.latitude.toString()
                mLng = gps.longitude.toString()
                // The reverse lookup asks for at most one address. An IOException is swallowed,
                // and result keeps its previous value.
                geocoder = Geocoder(this@CurrentOrderDetailsActivity, Locale.getDefault())
                try {
                    val addresses = geocoder.getFromLocation(
                        mLat.toDouble(),
                        mLng.toDouble(), 1
                    )
                    if (addresses.isEmpty()) {
                        Toast.makeText(getMContext(),
                            resources.getString(R.string.detect_location),Toast.LENGTH_SHORT).show()
                    } else {
                        result = addresses[0].getAddressLine(0)
                        Log.e("address", result)
                    }
                } catch (ignored: IOException) {
                }

            }
        }
    }

    /**
     * Each optional row is hidden only when its field equals the empty string. A null field is not
     * equal to "", so its row stays visible. phone_number, lat and lng are asserted with !!, so a
     * null in any of them throws here.
     */
    fun setData(orderDetailsModel: OrderDetailsModel){
        Glide.with(mContext).load(orderDetailsModel?.avatar).into(image)
        name.text =orderDetailsModel.username
        telephone =orderDetailsModel.phone_number!!
        date.text =orderDetailsModel.date+" - "+ orderDetailsModel.time
        // For example, total "150" shows as "150" followed directly by the SR string, with no
        // space.
        amount.text =orderDetailsModel.total+getString(R.string.SR)
        // "" means not paid, "cash" means cash, and any other value, null included, shows as
        // online payment.
        if(orderDetailsModel?.payment =="")
            pay.text =getString(R.string.Not_paid)
        else if (orderDetailsModel?.payment =="cash")
            pay.text =getString(R.string.pay_cash)
        else
            pay.text =getString(R.string.pay_online)
        lat =orderDetailsModel.lat!!
        lng =orderDetailsModel.lng!!
        // The whole address is underlined to mark it as the tap target for directions.
        val content = SpannableString(orderDetailsModel.address)
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        address.text =content
        if (orderDetailsModel.wash_type =="")

            wash_lay.visibility =View.GONE
        else {
            wash_lay.visibility =View.VISIBLE
            wash_type.text =orderDetailsModel.wash_type
        }
        // Oil_lay with a capital O is the oil row; the lower-case oil_lay belongs to the oil
        // filter row below.
        if (orderDetailsModel.oil =="")

            Oil_lay.visibility =View.GONE
        else {
            Oil_lay.visibility =View.VISIBLE
            oil.text =orderDetailsModel.oil
        }
        if (orderDetailsModel.oil_type =="")
            type_lay.visibility =View.GONE
        else{
            type_lay.visibility =View.VISIBLE
            type.text =orderDetailsModel.oil_type
        }
        // The row is shown for every count except 0 or none; for example, 2 gives "2" followed by
        // the oil_can text.
        if (orderDetailsModel.number_cans !=0 && orderDetailsModel.number_cans != null) {
            can_lay.visibility = View.VISIBLE
            can_num.text = orderDetailsModel.number_cans.toString() + getString(R.string.oil_can)
        }else
            can_lay.visibility =View.GONE
        if (orderDetailsModel.viscosity =="")
            vis_lay.visibility =View.GONE
        else{
            vis_lay.visibility =View.VISIBLE
            viscosity.text =orderDetailsModel.viscosity
        }
        // The lower-case oil_lay row shows oil_filter.
        if (orderDetailsModel.oil_filter =="")
            oil_lay.visibility =View.GONE
        else{
            oil_lay.visibility =View.VISIBLE
            oil_filter.text =orderDetailsModel.oil_filter

        }
        if (orderDetailsModel.oil_filter =="")
            oil_lay.visibility =View.GONE
        else{
            oil_lay.visibility =View.VISIBLE
            oil_filter.text =orderDetailsModel.oil_filter

        }

        // filter_makina is shown in makena_lay, through the Makina_filter view.
        if (orderDetailsModel.filter_makina =="")
            makena_lay.visibility =View.GONE
        else{
            makena_lay.visibility =View.VISIBLE
            Makina_filter.text =orderDetailsModel.filter_makina

        }
        // filter_air controls air_lay and air_filter.
        if (orderDetailsModel.filter_air =="")
            air_lay.visibility =View.GONE
        else{
            air_lay.visibility =View.VISIBLE
            air_filter.text =orderDetailsModel.filter_air
        }
    }
    /**
     * Shows the progress dialog and requests the order with the app language, the order id and the
     * user id. The user id is asserted with !!, so a missing one throws before any request is
     * sent.
     */
    fun getOrder() {
        showProgressDialog(getString(R.string.please_wait))
        val service = Client.getClient()?.create(Service::class.java)
        val call = service?.getOrder(mLanguagePrefManager.getAppLanguage(), id ,mSharedPrefManager.userData.id!!, null)
        call?.enqueue(object : Callback<OrderDetailsResponse> {
            override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(call: Call<OrderDetailsResponse>, response: Response<OrderDetailsResponse>) {
                // The dialog is hidden for every response. An unsuccessful HTTP status shows
                // nothing else.
                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")){
                        // The model is stored before setData so the address and car-details
                        // listeners start working once the screen is filled.
                        orderDetailsModel =response.body()?.data!!
                        setData(response.body()?.data!!)

                    }else{
                        // Any value other than "1" shows the server's msg as a toast and leaves
                        // the screen unfilled.
                        CommonUtil.makeToast(mContext,response.body()?.msg)
                    }

                }
            }

        })
    }

    /**
     * An empty result or any denied permission returns early, and request codes other than 300 and
     * 800 are ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A granted request goes on: the call (300) dials telephone, the location (800) is read.
        if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) return
        if (requestCode == 300) callnumber(telephone) else if (requestCode == 800) getCurrentLocation()
    }

    /**
     * resultCode is not checked, so the location is read again even if the user left the settings
     * without turning location on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the location settings (300), the location is read again.
        if (requestCode == 300) getCurrentLocation()
    }
}

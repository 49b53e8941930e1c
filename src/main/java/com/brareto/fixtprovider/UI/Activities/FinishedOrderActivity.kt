/*
 * Shows one order's details, fetched from the server by the order id passed in the intent, and
 * lets the provider open a map route to the customer or dial the customer. initializeComponents
 * binds the views, then starts the device location lookup and the order request side by side. The
 * order callback runs setData, which fills the views and stores the order's lat/lng and the
 * telephone number that the address and phone click handlers read. Location reading re-enters
 * getCurrentLocation after a permission grant (800) or a return from location settings (300), and
 * a call permission grant (also 300, but through a different callback) dials telephone.
 */
package com.brareto.fixtprovider.UI.Activities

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
 * Also receives GPSTracker callbacks, which only decide when the progress dialog is hidden.
 */
class FinishedOrderActivity : Parent_Activity() ,GpsTrakerListener {

    //order_id
    var id =0
    lateinit var back: ImageView
    lateinit var title: TextView

    lateinit var image: CircleImageView
    lateinit var name: TextView
    lateinit var address: TextView
    lateinit var date: TextView
    lateinit var oil_lay: LinearLayout
    lateinit var oil: TextView
    lateinit var can_lay: LinearLayout
    lateinit var can_num: TextView

    /**
     * These change labels are hidden on start and are not shown again by anything in this
     * activity.
     */
    lateinit var oil_change: TextView
    lateinit var can_change: TextView
    lateinit var type_change: TextView
    lateinit var visc_change: TextView
    lateinit var wash_change: TextView

    /**
     * Distinct from oil_lay: Oil_lay wraps the oil name row, while oil_lay wraps the oil filter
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
    lateinit var car_details: TextView
    lateinit var wash_lay: LinearLayout
    lateinit var wash_type: TextView
    lateinit var phone: ImageView
    lateinit var lay: LinearLayout
    /**
     * Set only when the server returns value "1", so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var orderDetailsModel: OrderDetailsModel
    //gps

    internal lateinit var gps: GPSTracker
    /**
     * Set by onStartTracker and gates onTrackerSuccess.
     */
    internal var startTracker = false
    /**
     * Kept so the dialog's own click handler can dismiss it.
     */
    private var mAlertDialog: AlertDialog? = null
    internal lateinit var geocoder: Geocoder
    /**
     * The order's destination as strings, copied from the model in setData and empty until then.
     */
    var lat = ""
    var lng = ""
//user Location

    var mLng = ""
    /**
     * The device position as strings, empty until getCurrentLocation gets a non-zero fix.
     */
    var mLat = ""
    /**
     * The first address line the geocoder finds for mLat/mLng; here it is only logged.
     */
    var result = ""

    /**
     * Empty until setData runs, and the phone click does nothing while it is empty.
     */
    var telephone = ""
    /**
     * Hides the progress dialog only after onStartTracker has run and both coordinates are
     * non-zero, e.g. (0.0, 46.7) leaves it showing. The coordinates are not stored here. This is
     * the same progress dialog getOrder shows, so a fix can hide it before the order arrives.
     */
    override fun onTrackerSuccess(lat: Double?, lng: Double?) {
        if (startTracker) {
            if (lat != 0.0 && lng != 0.0) {
                hideProgressDialog()
            }
        }
    }

    override fun onStartTracker() {
        startTracker = true
        }

    override fun getLayoutResource(): Int {
        return R.layout.activity_current_order_details
    }

    override fun initializeComponents() {
        // A missing extra gives 0, which is still sent to getOrder.
        id = intent.getIntExtra("id",0)
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        lay = findViewById(R.id.lay)
        lay.visibility = View.GONE
        // For example, id 57 gives the order_details_number text, a space and "57".
        title.text = getString(R.string.order_details_number)+" "+ id
        // Back opens MainActivity and finishes this one, instead of only popping the stack.
        back.setOnClickListener {
            val intent = Intent(this,MainActivity::class.java)
            startActivity(intent)
            finish() }

        image = findViewById(R.id.image)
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
        car_details = findViewById(R.id.car_details)

        oil_change = findViewById(R.id.oil_change)
        can_change = findViewById(R.id.can_change)
        type_change = findViewById(R.id.type_change)
        visc_change = findViewById(R.id.visc_change)
        wash_change = findViewById(R.id.wash_change)
        oil_change.visibility = View.GONE
        can_change.visibility = View.GONE
        type_change.visibility  =View.GONE
        visc_change.visibility = View.GONE
        wash_change.visibility =View.GONE




        wash_lay = findViewById(R.id.wash_lay)
        wash_type = findViewById(R.id.wash_type)
        phone = findViewById(R.id.phone)

        // Both calls are asynchronous, so the order's lat/lng and the device's mLat/mLng fill in
        // independently. Until then the map link below is built from empty strings, e.g.
        // "saddr=,&daddr=,".
        getLocationWithPermission()
        getOrder()




        // Builds a route link from the device position (saddr) to the order position (daddr) from
        // whatever the four strings hold at click time.
        address!!.setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr=" + mLat + "," + mLng + "&daddr=" + lat + "," + lng)
                )
            )
        }

        phone.setOnClickListener {
            if (!telephone.equals("")){
                callWithPermission(telephone)
            }
        }


    }
    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so it needs no call permission
     * itself.
     */
    internal fun callnumber(number: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.setData(Uri.parse("tel:" + number))
        mContext.startActivity(intent)
    }

    /**
     * Dials when CALL_PHONE is held or the canMakeSmores(LOLLIPOP_MR1) check fails. On M and above
     * without the permission it only requests it (code 300); the grant dials telephone.
     */
    fun callWithPermission(number: String) {
        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (PermissionUtils.hasPermissions(mContext, android.Manifest.permission.CALL_PHONE)) {
                callnumber(number)
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                // The answer arrives in onRequestPermissionsResult with code 300, which dials
                // telephone, not the number argument.
                ActivityCompat.requestPermissions(mContext as Activity, PermissionUtils.CALL_PHONE, 300)
            }
        }else{
            callnumber(number)
        }

    }
    /**
     * phone_number, lat and lng must be non-null, or the !! throws inside the network callback.
     */
    fun setData(orderDetailsModel: OrderDetailsModel){
        Glide.with(mContext)
            .load(orderDetailsModel.avatar).into(image)
        name.text = orderDetailsModel.username
        telephone = orderDetailsModel.phone_number!!
        date.text = orderDetailsModel.date+" - "+orderDetailsModel.time
        // For example, a total of 150 shows "150" followed by the SR text.
        amount.text = orderDetailsModel.total.toString()+
                getString(R.string.SR)
            // An empty payment shows Not_paid and "cash" shows pay_cash. Any other value shows
            // pay_online, and so does null, because Kotlin's nullable equals returns false for
            // null against a non-null string.
            if (orderDetailsModel.payment.equals("")){
                pay.text = getString(R.string.Not_paid)

                }else{
                if (orderDetailsModel.payment.equals("cash")){
                    pay.text =getString(R.string.pay_cash)
                }else{
                    pay.text = getString(R.string.pay_online)

                }
            }

        lat = orderDetailsModel.lat!!
        lng = orderDetailsModel.lng!!
        // The whole address is underlined to mark it as the clickable map link.
        val spanString = SpannableString(orderDetailsModel.address)
        spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
        address.text = spanString


        // Each optional row below is hidden only for an exact empty string. A null value keeps the
        // row visible with a null text.
        if (orderDetailsModel.wash_type.equals("")) {
            wash_lay.visibility = View.GONE
        } else {
            wash_lay.visibility = View.VISIBLE
            wash_type.text = orderDetailsModel.wash_type
        }
        if (orderDetailsModel.oil.equals("")) {
            Oil_lay.visibility = View.GONE
        } else {
            Oil_lay.visibility = View.VISIBLE

            oil.text = orderDetailsModel.oil

        }
        if (orderDetailsModel.oil_type.equals("")){
            type_lay.visibility = View.GONE
        }else{
            type_lay.visibility = View.VISIBLE

            type.text = orderDetailsModel.oil_type
        }
        // number_cans of 0 or none hides the row. For example, 2 shows "2" followed by the oil_can text.
        if (orderDetailsModel.number_cans != 0 && orderDetailsModel.number_cans != null){
            can_lay.visibility = View.VISIBLE

            can_num.text =
                orderDetailsModel.number_cans.toString()+getString(R.string.oil_can)

        }else{
            can_lay.visibility = View.GONE

        }
        if (orderDetailsModel.viscosity.equals("")){
            vis_lay.visibility = View.GONE

        }else{
            vis_lay.visibility = View.VISIBLE
            viscosity.text =
                orderDetailsModel.viscosity
        }
        // The oil filter value controls oil_lay, not Oil_lay.
        if (orderDetailsModel.oil_filter.equals("")){
            oil_lay.visibility = View.GONE

        }else{
            oil_lay.visibility = View.VISIBLE
            oil_filter.text = orderDetailsModel.oil_filter

        }
        if (orderDetailsModel.filter_makina.equals("")){
            makena_lay.visibility = View.GONE

        }else{
            makena_lay.visibility = View.VISIBLE
            Makina_filter.text = orderDetailsModel.filter_makina
        }
        if (orderDetailsModel.filter_air.equals("")){
            air_lay.visibility = View.GONE

        }else{
            air_lay.visibility = View.VISIBLE

            air_filter.text = orderDetailsModel.filter_air

        }

    }
    /**
     * Sends the app language, the order id, the logged-in user's id (which must be non-null for
     * !!) and a null fourth argument.
     */
    fun getOrder(){
        showProgressDialog( getString( R.string.please_wait ))
        val orderDetailsResponseCall = Client.getClient()?.create( Service::class.java )?.getOrder( mLanguagePrefManager.appLanguage,id, mSharedPrefManager.userData.id!!,null)
        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // updated directly.
        orderDetailsResponseCall?.enqueue( object : Callback<OrderDetailsResponse> {
            override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
                hideProgressDialog()



            }

            // A non-2xx response only hides the dialog and shows nothing to the user.
            override fun onResponse(call: Call<OrderDetailsResponse>, response: Response<OrderDetailsResponse>) {
                hideProgressDialog()
                if (response.isSuccessful()) {
                    // The API marks success with value "1". Any other value shows the server's
                    // msg, if it sent one.
                    if (response.body()?.value.equals("1")) {

                        // A value of "1" with no data throws here through !!.
                        orderDetailsModel = response.body()?.data!!
                        setData(response.body()?.data!!)

                    } else {
                        CommonUtil.makeToast(mContext,response.body()?.msg)
                    }
                }
            }

        } )

    }


//user Location
    fun getLocationWithPermission(){
        // A new GPSTracker is created on each call, with this activity as its listener.
        gps = GPSTracker(mContext,this)
        // The location is read directly when both fine and coarse permissions are held, or when
        // the canMakeSmores check fails.
        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (PermissionUtils.hasPermissions(mContext,android.Manifest.permission.ACCESS_FINE_LOCATION) && PermissionUtils.hasPermissions(mContext,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                getCurrentLocation()
                Log.e("GPS", "2")
            } else {
                CommonUtil.PrintLogE("Permission not granted")
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                    // The activity's own requestPermissions is used here. Its grant comes back
                    // with code 800.
                    requestPermissions(PermissionUtils.GPS_PERMISSION, 800)
                    Log.e("GPS", "1")
                }
            }
        } else {
            Log.e("GPS", "3")
            getCurrentLocation()

        }
    }
    /**
     * Reads the tracker's current fix, or asks the user to enable location when the tracker cannot
     * get one.
     */
    internal fun getCurrentLocation() {
        gps.getLocation()
        // check if GPS enabled
        if (!gps.canGetLocation()) {
            // With location disabled, the dialog sends the user to system location settings.
            // The location is read again on the way back from there.
            mAlertDialog = DialogUtil.showAlertDialog(mContext,
                getString(R.string.gps_detecting), DialogInterface.OnClickListener { di, i ->
                    mAlertDialog?.dismiss()
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // The result code is not checked. Any return with request code 300 triggers a
                    // new read.
                    startActivityForResult(intent, 300)
                })

        } else {
            // A 0.0 latitude or longitude is treated as no fix, so mLat and mLng stay as they
            // were.
            if (gps.latitude != 0.0 && gps.longitude != 0.0) {
                mLat = gps.latitude.toString()
                mLng = gps.longitude.toString()


                // getFromLocation is a synchronous call that asks for at most one address for the
                // stored coordinates.
                geocoder = Geocoder(this, Locale.getDefault())
                try {
                    val  addresses: List<Address?>? =
                        geocoder.getFromLocation(mLat.toDouble(), mLng.toDouble(), 1)
                    // No match shows the detect_location toast and leaves result unchanged.
                    if (addresses!!.isEmpty()) {
                        Toast.makeText(
                            mContext,
                            resources.getString(R.string.detect_location),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        result = addresses!!.get(0)!!.getAddressLine(0)
                        Log.e("address",result)
                    }
                } catch (e: IOException) {
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A granted request goes on: the call (300) dials telephone, the location (800) is read.
        if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) return
        if (requestCode == 300) callnumber(telephone) else if (requestCode == 800) getCurrentLocation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the location settings (300), the location is read again.
        if (requestCode == 300) getCurrentLocation()
    }
}

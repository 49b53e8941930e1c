/*
 * Shows one service order to a provider, lets them change its wash type, oil, oil type, viscosity
 * and can count, and then marks it completed. Setup binds the views, starts reading the device
 * location and loads the order; each server reply is drawn by setData. Each "change" tap sets
 * selected, fetches a list and opens a ListDialog, and onItemClick turns the pick into a finish
 * request whose reply redraws the screen. Picking an oil type also opens the viscosity list for
 * that type. The progress dialog, listDialog and selected are shared by all these asynchronous
 * calls.
 */
package com.brareto.fixtprovider.UI.Activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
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
import com.brareto.fixtprovider.Listeners.OnItemClickListener
import com.brareto.fixtprovider.Models.OrderDetailsModel
import com.brareto.fixtprovider.Models.OrderDetailsResponse
import com.brareto.fixtprovider.Models.VehicleModel
import com.brareto.fixtprovider.Models.VehiclesResponse
import com.brareto.fixtprovider.Network.Service
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.UI.Views.ListDialog
import com.brareto.fixtprovider.Uitls.CommonUtil
import com.brareto.fixtprovider.Uitls.DialogUtil
import com.brareto.fixtprovider.Uitls.PermissionUtils
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import java.io.IOException
import java.util.Locale

import kotlin.math.roundToInt

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnItemClickListener so list dialogs report picks here, and GpsTrakerListener so the
 * GPS tracker can report its start and each fix.
 */
class FinishOrderActivity : Parent_Activity(), OnItemClickListener, GpsTrakerListener {

    /**
     * Hides the progress dialog on a fix only after onStartTracker has set startTracker, and only
     * when both coordinates are nonzero.
     */
    override fun onTrackerSuccess(lat: Double?, lng: Double?) {
        if (startTracker) {

            if (lat != 0.0 && lng != 0.0) {
                hideProgressDialog()
            }
        }
    }

    /**
     * Holds the oil row, while oil_lay below holds the oil-filter row; setData toggles them
     * separately.
     */
    private lateinit var Oil_lay: LinearLayout
    internal var startTracker = false
    override fun onStartTracker() {
        startTracker = true
    }

    lateinit var name: TextView
    lateinit var image: CircleImageView
    /**
     * Order id from the launching intent, sent with every order request and shown in the title.
     */
    var id = 0
    /**
     * Oil type whose viscosities the viscosity picker lists; setData resets it to 0 when the order
     * has no oil type.
     */
    var oilTypeId = 0
    /**
     * Empty until an order loads, which keeps the phone button inactive before then.
     */
    var telephone: String = ""
    lateinit var date: TextView
    /**
     * Order destination as strings from the server, used as the end point of the directions link.
     */
    var lat = ""
    var lng = ""
    lateinit var address: TextView
    lateinit var oil_lay: LinearLayout
    lateinit var oil: TextView
    lateinit var can_lay: LinearLayout
    lateinit var can_num: EditText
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
    /**
     * Assigned only by getOrder; edit replies go to setData without replacing it, so the
     * car-details screen gets filter values from the first load.
     */
    lateinit var orderDetailsModel: OrderDetailsModel
    /**
     * Rebuilt by each list load, and dismissed by onItemClick before the pick is handled.
     */
    lateinit var listDialog: ListDialog
    lateinit var oilModel: VehicleModel
    lateinit var washTypeModel: VehicleModel
    lateinit var oilTypeModel: VehicleModel
    lateinit var viscosityModel: VehicleModel
    /**
     * The latest list from each load; onItemClick indexes the one chosen by selected with the
     * dialog position.
     */
    var washTypes: ArrayList<VehicleModel> = ArrayList()
    var oils: ArrayList<VehicleModel> = ArrayList()
    var oilTypes: ArrayList<VehicleModel> = ArrayList()
    var viscosities: ArrayList<VehicleModel> = ArrayList()
    /**
     * Which list the open dialog shows: 0 oil, 1 oil type, 2 viscosity, 3 wash type.
     */
    var selected = 0
    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var car_details: TextView
    lateinit var oil_change: TextView
    lateinit var type_change: TextView
    lateinit var wash_change: TextView
    lateinit var visc_change: TextView
    lateinit var can_change: TextView
    lateinit var phone: ImageView
    lateinit var wash_lay: LinearLayout
    lateinit var wash_type: TextView


    /**
     * Binds every view and listener, then starts the location read and the order load; both finish
     * asynchronously after this returns.
     */
    override fun initializeComponents() {
        // Defaults to 0 when the launching intent carries no id.
        id = intent.getIntExtra("id", 0)
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        oil_change = findViewById(R.id.oil_change)
        type_change = findViewById(R.id.type_change)
        visc_change = findViewById(R.id.visc_change)
        wash_change = findViewById(R.id.wash_change)
        can_change = findViewById(R.id.can_change)
        phone = findViewById(R.id.phone)
        // For id 42 the title is the order-details label, a space, then 42.
        title.text = getString(R.string.order_details_number) + " " + id
        // Back always opens MainActivity and finishes this screen instead of returning to the
        // previous one.
        back.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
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
        accept = findViewById(R.id.accept)
        wash_lay = findViewById(R.id.wash_lay)
        wash_type = findViewById(R.id.wash_type)
        // Location may still be pending when the order arrives; mLat and mLng stay empty until a
        // nonzero fix is read.
        getLocationWithPermission()
        getOrder()
        // Opens a directions view from the device position (mLat, mLng) to the order position
        // (lat, lng); an empty part is sent if either read has not happened.
        address.setOnClickListener {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?saddr=$mLat,$mLng&daddr=" + lat + "," + lng)
            )
            startActivity(intent);
        }
        // Focuses the can-count field and asks for the soft keyboard so the user can type a new
        // count.
        can_change.setOnClickListener {
            can_num.requestFocus()
            val im = getMContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.showSoftInput(can_num, InputMethodManager.SHOW_IMPLICIT)
        }
        // Completes the order with no field changes; on success the screen is left.
        accept.setOnClickListener {
            Accept()
        }
        // Each change button records its list in selected before loading, since onItemClick uses
        // it to know which list was picked from.
        oil_change.setOnClickListener {
            selected = 0
            loadOils()
        }
        type_change.setOnClickListener {
            selected = 1
            loadOilTypes()
        }
        // Passes the current oilTypeId field, so the list matches the oil type last drawn or
        // picked.
        visc_change.setOnClickListener {
            selected = 2
            getViscosity(oilTypeId)
        }
        wash_change.setOnClickListener {
            selected = 3
            loadWashTypes()
        }
        phone.setOnClickListener {
            if (telephone != "") {
                callWithPermission(telephone)
            }

        }
        // Bound here, after the other views, because only this listener needs it.
        car_details = findViewById(R.id.car_details)
        car_details.setOnClickListener {
            // orderDetailsModel is only assigned after getOrder succeeds; taps before that do nothing.
            if (!this::orderDetailsModel.isInitialized) return@setOnClickListener
            // Hands the id and the three filter values to the car-details screen, then closes this
            // one.
            val intent = Intent(this, CarDetailsActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("oil", orderDetailsModel.oil_filter)
            intent.putExtra("makena", orderDetailsModel.filter_makina)
            intent.putExtra("air", orderDetailsModel.filter_air)
            startActivity(intent)
            finish()
        }
        // Sends the can count when the user submits the field from the keyboard.
        can_num.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    // An empty field sends nothing; otherwise the text is parsed as a float and
                    // rounded, so "2.6" is sent as "3".
                    if (can_num.text.toString() != "") {
                        Accept(
                            null, null, null, null,
                            (can_num.text.toString().toFloat()).roundToInt().toString()
                        )
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs.
                return false
            }
        })
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
     */
    internal fun callnumber(number: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:" + number)
        getMContext().startActivity(intent)

    }

    /**
     * If CALL_PHONE is missing, this only requests it (code 300); the grant dials telephone in
     * onRequestPermissionsResult. When canMakeSmores returns false, it dials without checking.
     */
    fun callWithPermission(number:String) {

        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (!PermissionUtils.hasPermissions(getMContext(), Manifest.permission.CALL_PHONE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    ActivityCompat.requestPermissions(
                        getMContext() as Activity,
                        PermissionUtils.CALL_PHONE,
                        300
                    )
                }
            } else {
                callnumber(number)
            }
        }else{
            callnumber(number)

        }
    }
    /**
     * Created anew on each successful location read in getCurrentLocation.
     */
    internal lateinit var geocoder: Geocoder
     /**
      * Redraws every field from the model; it runs after the first load and after each edit. A
      * section is hidden when its value is an empty string, or 0 for the can count. It also
      * refreshes telephone, lat, lng and oilTypeId.
      */
     fun setData(orderDetailsModel: OrderDetailsModel) {
        // Loads the customer avatar asynchronously into the round image view.
        Glide.with(getMContext()).load(orderDetailsModel.avatar).into(image)
        name.text = orderDetailsModel.username
        // Requires a phone number in the order; the !! throws when it is null.
        telephone = orderDetailsModel.phone_number!!
        date.text = orderDetailsModel.date + " - " + orderDetailsModel.time
        // The total is followed directly by the currency string, e.g. "150" then the SR text.
        amount.text = orderDetailsModel.total + getString(R.string.SR)
        // An empty payment means unpaid, "cash" means cash, and any other value is shown as paid
        // online.
        if (orderDetailsModel.payment == "") {
            pay.text = getString(R.string.Not_paid)
        } else if (orderDetailsModel.payment == "cash") {
            pay.text = getString(R.string.pay_cash)
        } else {
            pay.text = getString(R.string.pay_online)
        }
        // lat and lng must be present; these !! throw on null.
        lat = orderDetailsModel.lat!!
        lng = orderDetailsModel.lng!!
        // Underlines the whole address so it reads as a link to the directions view.
        var content = SpannableString(orderDetailsModel.address)
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        address.setText(content)
        if (orderDetailsModel.wash_type == "") {
            wash_lay.visibility = GONE
        } else {
            wash_lay.visibility = VISIBLE
            wash_type.text = orderDetailsModel.wash_type
        }
        if (orderDetailsModel.oil == "") {
            Oil_lay.visibility = GONE
        } else {
            Oil_lay.visibility = VISIBLE
            oil.text = orderDetailsModel.oil
        }
        if (orderDetailsModel.oil_type == "") {
            type_lay.visibility = GONE
            oilTypeId = 0

        } else {
            type_lay.visibility = VISIBLE
            type.text = orderDetailsModel.oil_type
            oilTypeId = orderDetailsModel.oil_type_id!!.toInt()
        }
        // The can count uses 0 or none, not an empty string, to mean absent.
        if (orderDetailsModel.number_cans == 0 || orderDetailsModel.number_cans == null) {
            can_lay.visibility = GONE
        } else {
            can_lay.visibility = VISIBLE
            can_num.setText(orderDetailsModel.number_cans.toString())
        }
        if (orderDetailsModel.viscosity == "") {
            vis_lay.visibility = GONE

        } else {
            vis_lay.visibility = VISIBLE
            viscosity.text = orderDetailsModel.viscosity
        }
        if (orderDetailsModel.oil_filter == "") {
            oil_lay.visibility = GONE

        } else {
            oil_lay.visibility = VISIBLE
            oil_filter.text = orderDetailsModel.oil_filter
        }
        if (orderDetailsModel.filter_makina == "") {
            makena_lay.visibility = GONE
        } else {
            makena_lay.visibility = VISIBLE
            Makina_filter.text = orderDetailsModel.filter_makina
        }
        if (orderDetailsModel.filter_air == "") {
            air_lay.visibility = GONE

        } else {
            air_lay.visibility = VISIBLE
            air_filter.text = orderDetailsModel.filter_air
        }
    }

    /**
     * Maps the picked row to the matching finish request; each branch dismisses the dialog and
     * shows the new name at once, before the server replies.
     */
    override fun onItemClick(view: View, position: Int) {
        if (selected == 0) {
            listDialog.dismiss()
            oilModel = oils[position]
            oil.text = oilModel.name
            // The oil id goes in the fourth parameter of Accept.
            Accept(null, null, null, oilModel.id, null)
        } else if (selected == 1) {
            listDialog.dismiss()
            oilTypeModel = oilTypes[position]
            type.text = oilTypeModel.name
            oilTypeId = oilTypeModel.id!!
            // Uses the one-argument overload so a successful save goes straight on to the
            // viscosity list for the new type.
            Accept(oilTypeModel.id)
        } else if (selected == 2) {
            listDialog.dismiss()
            viscosityModel = viscosities[position]
            viscosity.text = viscosityModel.name
            Accept(null, null, viscosityModel.id, null, null)
        } else if (selected == 3) {
            listDialog.dismiss()
            washTypeModel = washTypes[position]
            wash_type.text = washTypeModel.name
            // The wash type id goes in the first parameter.
            Accept(washTypeModel.id, null, null, null, null)
        }
    }

    /**
     * Loads the order for id and the stored user id; the user id !! throws if no user data is
     * stored.
     */
    fun getOrder() {
        showProgressDialog(getString(R.string.please_wait))
        // The request runs asynchronously; callbacks arrive on the main thread, so they may touch
        // views.
        Client.getClient()?.create(Service::class.java)
            ?.getOrder(
                getMLanguagePrefManager().appLanguage,
                id,
                getMSharedPrefManager()?.userData?.id!!, null
            )?.enqueue(object : Callback<OrderDetailsResponse> {
                override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                    CommonUtil.handleException(getMContext(), t)
                    t.printStackTrace()
                    hideProgressDialog()

                }

                override fun onResponse(
                    call: Call<OrderDetailsResponse>,
                    response: Response<OrderDetailsResponse>
                ) {
                    hideProgressDialog()
                    // A non-successful HTTP status only hides the dialog and shows nothing else.
                    if (response.isSuccessful) {
                        // The body's value "1" marks success; any other value shows the server's
                        // msg as a toast.
                        if (response.body()?.value.equals("1")) {
                            // Keeps the model for the car-details screen before drawing it.
                            orderDetailsModel = response.body()?.data!!
                            setData(response.body()?.data!!)
                        } else {
                            CommonUtil.makeToast(getMContext(), response.body()?.msg)
                        }
                    }
                }

            })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_finish
    }

    /**
     * Sends status "completed" with every optional field null; on success it opens MainActivity
     * with the id and finishes.
     */
    fun Accept() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.finish(
                getMLanguagePrefManager().appLanguage,
                getMSharedPrefManager().userData.id!!
                , id, "completed", null, null, null,
                null, null
            )?.enqueue(object : Callback<OrderDetailsResponse> {
                override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                    CommonUtil.handleException(getMContext(), t)
                    t.printStackTrace()
                    hideProgressDialog()

                }

                override fun onResponse(
                    call: Call<OrderDetailsResponse>,
                    response: Response<OrderDetailsResponse>
                ) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")) {
                            val intent = Intent(this@FinishOrderActivity, MainActivity::class.java)
                            intent.putExtra("id", id)
                            startActivity(intent)
                            finish()
                        } else {
                            CommonUtil.makeToast(getMContext(), response.body()?.msg)
                        }
                    }
                }

            })
    }

    /**
     * Sends status "completed" with whichever fields are non-null and redraws from the returned
     * order instead of leaving the screen.
     */
    fun Accept(wash: Int?, type: Int?, vis: Int?, oil: Int?, num: String?) {
        showProgressDialog(getString(R.string.please_wait))
        // Service.finish receives wash, type and vis, then num before oil, the reverse of this
        // method's order for its last two parameters.
        Client.getClient()?.create(Service::class.java)
            ?.finish(
                getMLanguagePrefManager().appLanguage, getMSharedPrefManager().userData.id!!
                , id, "completed", wash, type, vis,
                num, oil
            )?.enqueue(object : Callback<OrderDetailsResponse> {
                override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                    CommonUtil.handleException(getMContext(), t)
                    t.printStackTrace()
                    hideProgressDialog()

                }

                override fun onResponse(
                    call: Call<OrderDetailsResponse>,
                    response: Response<OrderDetailsResponse>
                ) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")) {
                            // Redraws from the reply, which also refreshes telephone, lat, lng and
                            // oilTypeId.
                            setData(response.body()?.data!!)
                        } else {
                            CommonUtil.makeToast(getMContext(), response.body()?.msg)
                        }
                    }
                }

            })
    }

    /**
     * Saves a new oil type; on success it sets selected to 2 and opens the viscosity list, so a
     * picked type leads straight to choosing its viscosity.
     */
    fun Accept(type: Int?) {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.finish(
                getMLanguagePrefManager().appLanguage, getMSharedPrefManager().userData.id!!
                , id, "completed", null, type, null,
                null, null
            )?.enqueue(object : Callback<OrderDetailsResponse> {
                override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                    CommonUtil.handleException(getMContext(), t)
                    t.printStackTrace()
                    hideProgressDialog()

                }

                override fun onResponse(
                    call: Call<OrderDetailsResponse>,
                    response: Response<OrderDetailsResponse>
                ) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")) {
                            setData(response?.body()?.data!!)
                            selected = 2
                            // oilTypeId already holds the new oil type id here, because setData
                            // refreshed it from the response.
                            getViscosity(oilTypeId)
                        } else {
                            CommonUtil.makeToast(getMContext(), response.body()?.msg)
                        }
                    }
                }

            })
    }

    /**
     * Fetches wash types and shows them in a list dialog titled with the washing-type string; a
     * pick reaches onItemClick with selected 3.
     */
    fun loadWashTypes() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.getWash_types(getMLanguagePrefManager().appLanguage)
            ?.enqueue(object : Callback<VehiclesResponse> {
                override fun onFailure(call: Call<VehiclesResponse>, t: Throwable) {
                    CommonUtil.handleException(getMContext(), t)
                    t.printStackTrace()
                    hideProgressDialog()

                }

                override fun onResponse(
                    call: Call<VehiclesResponse>,
                    response: Response<VehiclesResponse>
                ) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")) {
                            // Replaces washTypes before the dialog is built, so positions in
                            // onItemClick match the rows shown.
                            washTypes = response.body()?.data!!
                            listDialog = ListDialog(
                                getMContext(),
                                this@FinishOrderActivity,
                                washTypes,
                                getString(R.string.Washing_type)
                            )
                            listDialog.show()
                        } else {
                            CommonUtil.makeToast(getMContext(), response.body()?.msg)
                        }
                    }
                }

            })
    }

    /**
     * Fetches oils and opens a list dialog; a pick reaches onItemClick with selected 0.
     */
    fun loadOils() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.getOils(getMLanguagePrefManager().appLanguage)?.enqueue(object : Callback<VehiclesResponse> {
                override fun onFailure(call: Call<VehiclesResponse>, t: Throwable) {
                    CommonUtil.handleException(getMContext(), t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(call: Call<VehiclesResponse>, response: Response<VehiclesResponse>) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")) {
                            oils = response.body()?.data!!
                            // This activity is passed as the click listener, so picks come back to
                            // onItemClick.
                            listDialog = ListDialog(getMContext(), this@FinishOrderActivity, oils , getString(R.string.oil))
                            listDialog.show()
                        } else {
                            CommonUtil.makeToast(getMContext(), response.body()?.msg)
                        }
                    }
                }

            })
    }


    /**
     * Fetches oil types and opens a list dialog; a pick reaches onItemClick with selected 1.
     */
    fun loadOilTypes() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)?.getOilTypes(getMLanguagePrefManager().appLanguage)
            ?.enqueue(object : Callback<VehiclesResponse> {
                override fun onFailure(call: Call<VehiclesResponse>, t: Throwable) {
                    CommonUtil.handleException(getMContext(), t)
                    t.printStackTrace()
                    hideProgressDialog()

                }

                override fun onResponse(
                    call: Call<VehiclesResponse>,
                    response: Response<VehiclesResponse>
                ) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")) {
                            // Replaces oilTypes so the picked position indexes the list just
                            // shown.
                            oilTypes = response.body()?.data!!
                            listDialog = ListDialog(
                                getMContext(),
                                this@FinishOrderActivity,
                                oilTypes,
                                getString(R.string.Oil_type)
                            )
                            listDialog.show()
                        } else {
                            CommonUtil.makeToast(getMContext(), response.body()?.msg)
                        }
                    }
                }

            })
    }

    /**
     * Lists the viscosities of an oil type: usually the oilTypeId field, 0 when the order has no oil
     * type.
     */
    fun getViscosity(oilTypeId: Int) {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.getViscosity(getMLanguagePrefManager().appLanguage, oilTypeId)
            ?.enqueue(object : Callback<VehiclesResponse> {
                override fun onFailure(call: Call<VehiclesResponse>, t: Throwable) {
                    CommonUtil.handleException(getMContext(), t)
                    t.printStackTrace()
                    hideProgressDialog()

                }

                override fun onResponse(
                    call: Call<VehiclesResponse>,
                    response: Response<VehiclesResponse>
                ) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")) {
                            viscosities = response.body()?.data!!
                            listDialog = ListDialog(
                                getMContext(),
                                this@FinishOrderActivity,
                                viscosities,
                                getString(R.string.Degree_of_viscosity)
                            )
                            listDialog.show()
                        } else {
                            CommonUtil.makeToast(getMContext(), response.body()?.msg)
                        }
                    }
                }

            })
    }

    /**
     * Assigned in getLocationWithPermission, which must run before getCurrentLocation reads it.
     */
    internal lateinit var gps: GPSTracker
    /**
     * Kept so the settings button can dismiss the location prompt.
     */
    private var mAlertDialog: AlertDialog? = null
    /**
     * Device position as strings, the start point of the directions link; empty until a nonzero
     * fix.
     */
    var mLng: String = ""
    var mLat: String = ""

    /**
     * Location is read only when both fine and coarse permissions are held. Otherwise it requests
     * them with code 800 and reads the location once they are granted.
     */
    fun getLocationWithPermission() {
        // Creates the tracker with this activity as its listener before any permission check, so
        // later reads can use it.
        gps = GPSTracker(getMContext(), this)
        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (PermissionUtils.hasPermissions(
                    getMContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) && PermissionUtils.hasPermissions(
                    getMContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) {
                getCurrentLocation()
                // The log tags "1", "2" and "3" mark which of the three paths ran.
                Log.e("GPS", "2")
            } else {
                CommonUtil.PrintLogE("Permission not granted")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // With request code 800, a grant leads to getCurrentLocation through
                    // onRequestPermissionsResult.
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
     * If location is off, it prompts the user to open location settings. A fix of 0.0 on either
     * axis leaves mLat and mLng unchanged.
     */
    internal fun getCurrentLocation() {
        // check if GPS enabled
        gps.getLocation()

        // Without a location provider it only shows the prompt; no coordinates are read on this
        // path.
        if (!gps.canGetLocation()) {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            mAlertDialog = DialogUtil.showAlertDialog(getMContext(),
                getString(R.string.gps_detecting),
                DialogInterface.OnClickListener { di, i ->
                    mAlertDialog?.dismiss()
                    // Request code 300 brings control back to onActivityResult, which reads the
                    // location again.
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent, 300)
                })
        } else {


            if (gps.getLatitude() != 0.0 && gps.getLongitude() != 0.0) {
                mLat = gps.getLatitude().toString()
                mLng = gps.getLongitude().toString()
                // Uses the device's default locale for the address text.
                geocoder = Geocoder(this, Locale.getDefault())

                // An IOException from the lookup is swallowed; mLat and mLng stay set and result
                // keeps its earlier value.
                try {
                    // Asks for at most one address for the fix just read.
                    val listAddresses = geocoder.getFromLocation(
                        mLat.toDouble(),
                        mLng.toDouble(), 1
                    )
                    if (listAddresses.isEmpty()) {
                        Toast.makeText(
                            getMContext(),
                            this.getResources().getString(R.string.detect_location),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    else {
                        // Keeps only the first line of the first address, e.g. a street line, and
                        // writes it to the log.
                        result = listAddresses[0].getAddressLine(0)
                        Log.e("address", result)
                    }


                } catch (e: IOException) { }
            }
        }
    }

    /**
     * First address line from the last successful reverse geocoding; empty until one succeeds.
     */
    var result =""

    /**
     * Code 300 is a permission request code here and also a settings result code in
     * onActivityResult; the two come back through different callbacks and do not mix.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A granted request goes on: the call (300) dials telephone, the location (800) is read.
        if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) return
        if (requestCode == 300) callnumber(telephone) else if (requestCode == 800) getCurrentLocation()
    }

    /**
     * Runs for any result code, so the location is read again even if the user leaves settings
     * without turning location on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the location settings (300), the location is read again.
        if (requestCode == 300) getCurrentLocation()
    }
}

/*
 * Shows one order location on an embedded map: coordinates, address text and a type arrive as
 * intent string extras, the address fills a text view, and a marker is placed once the map is
 * ready. initializeComponents reads the extras and starts the asynchronous map load. onMapReady
 * stores the map and calls getLocationWithPermission, which either places the marker or asks for
 * location permission. onRequestPermissionsResult re-enters that method after a full grant.
 * putMapMarker depends on googleMap, lat, lng and type all being set by then.
 */
package com.brareto.fixtprovider.UI.Activities

import android.Manifest
import android.content.pm.PackageManager
import android.location.Geocoder
import android.os.Build
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.GPS.GPSTracker
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.Uitls.CommonUtil
import com.brareto.fixtprovider.Uitls.PermissionUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class OrderLocationActivity : Parent_Activity(), OnMapReadyCallback {
    internal lateinit var googleMap: GoogleMap
    internal lateinit var myMarker: Marker
    internal lateinit var geocoder: Geocoder
    lateinit var back: ImageView
    lateinit var your_location: TextView
    lateinit var map: MapView
    internal lateinit var gps: GPSTracker
    internal var startTracker = false
    var lat=""
    var lng=""
    var address=""
    /**
     * Selects the marker icon in putMapMarker; only "wash" and "oil" are matched.
     */
    var type=""
    override fun onMapReady(googleMap: GoogleMap?) {
        // The map must be stored before getLocationWithPermission runs, because putMapMarker draws
        // on this field and this is the first place it is set.
        this.googleMap = googleMap!!
        getLocationWithPermission()
    }

    override fun initializeComponents() {
        back=findViewById(R.id.back)
        your_location=findViewById(R.id.your_location)
        map=findViewById(R.id.map)
        // All four extras are kept as strings; lat and lng become Double only when the marker is
        // placed.
        lat=intent.getStringExtra("lat")
        lng=intent.getStringExtra("lng")
        address=intent.getStringExtra("address")
        type=intent.getStringExtra("type")

        back.setOnClickListener {
            onBackPressed()
            finish()

        }

        // The MapView gets its lifecycle calls forwarded by hand (onDestroy below), and onCreate
        // must come before getMapAsync.
        map.onCreate(mSavedInstanceState)
        map.onResume()
        map.getMapAsync(this)
        try {
            MapsInitializer.initialize(this.mContext)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        your_location.setText(address)

    }

    fun getLocationWithPermission() {

        // The location permissions are checked only when canMakeSmores(LOLLIPOP_MR1) holds.
        // Otherwise the marker is placed straight away.
        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (PermissionUtils.hasPermissions(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionUtils.hasPermissions(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                // With both permissions held, the marker goes at the coordinates from the intent,
                // not at a device location fix.
                putMapMarker(lat.toDouble(),lng.toDouble())
                Log.e("GPS", "2")


            } else {
                CommonUtil.PrintLogE("Permission not granted")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Request code 800. This branch places no marker until the grant arrives.
                    requestPermissions(PermissionUtils.GPS_PERMISSION, 800)
                    Log.e("GPS", "1")
                }


            }
        } else {
            Log.e("GPS", "3")
            putMapMarker(lat.toDouble(),lng.toDouble())

        }

    }



    /**
     * Retries the permission path only for request code 800 when every result is granted. For
     * example, results [GRANTED, DENIED] or an empty array from a cancelled request leave the map
     * without a marker.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 800 && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            getLocationWithPermission()
    }

    override fun onDestroy() {
        // The view's own teardown is forwarded before the activity's, pairing with the onCreate
        // and onResume calls made in initializeComponents.
        map.onDestroy()
        super.onDestroy()
    }

    /**
     * Builds a LatLng and adds a marker whose icon depends on type. Any other type value adds no
     * marker, yet the camera still moves to the point.
     */
    fun putMapMarker(lat: Double?, lng: Double?) {

        val location = LatLng(lat!!, lng!!)


        if (type.equals("wash")){
            myMarker = googleMap.addMarker(
                MarkerOptions().position(location).title("\u0645\u0648\u0642\u0639\u064a")

                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.washlocation))
            )
        }else if (type.equals("oil")){
            myMarker = googleMap.addMarker(
                MarkerOptions().position(location).title("\u0645\u0648\u0642\u0639\u064a")

                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.oillocation))
            )
        }


        // Zoom 10 on the map zoom scale, where each step doubles the scale. The camera animates
        // there rather than jumping.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 10f))


    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_order_location
    }
}

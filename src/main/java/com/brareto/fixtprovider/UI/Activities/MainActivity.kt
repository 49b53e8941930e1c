/*
 * Runs the provider's main screen. It has three fragments switched by a bottom bar, a side drawer
 * whose header shows the stored user and whose items open other screens, and a toolbar balance.
 * initializeComponents binds the views and adds the fragments, then starts loadProfile, sideMenu
 * and getFinacial. loadProfile saves the refreshed user and runs sideMenu again so the drawer
 * shows server data. Each network call is a Retrofit enqueue, and a response counts as success
 * only when the body's value is "1". Many drawer and toolbar actions start another activity and
 * finish this one.
 */
package com.brareto.fixtprovider.UI.Activities

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.Client
import com.brareto.fixtprovider.Models.AboutResponse
import com.brareto.fixtprovider.Models.FinacialsResponse
import com.brareto.fixtprovider.Models.UserResponse
import com.brareto.fixtprovider.Network.Service
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.UI.Fragments.HomeFragment
import com.brareto.fixtprovider.UI.Fragments.OrderFragment
import com.brareto.fixtprovider.UI.Fragments.ProfileFragment
import com.brareto.fixtprovider.Uitls.CommonUtil
import com.bumptech.glide.Glide
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.infideap.drawerbehavior.AdvanceDrawerLayout

import de.hdodenhof.circleimageview.CircleImageView

import me.ibrahimsn.lib.OnItemSelectedListener
import me.ibrahimsn.lib.SmoothBottomBar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : Parent_Activity() {
    /**
     * Each tab switch begins a new transaction and stores it here, because a committed
     * FragmentTransaction cannot be committed again.
     */
    private var fragmentManager: FragmentManager? = null
    private var transaction: FragmentTransaction? = null
    lateinit var bottomBar: SmoothBottomBar
    lateinit var notification: ImageView
    internal lateinit var homeFragment: HomeFragment
    internal lateinit var orderFragment: OrderFragment
    lateinit var menu: ImageView
    lateinit var profile: TextView
    lateinit var Inventory: TextView
    lateinit var financial: TextView
    lateinit var main: TextView
    lateinit var Revenues: TextView
    lateinit var contact_us: TextView
    lateinit var about_app: TextView
    lateinit var logout: TextView
    lateinit var image: CircleImageView
    lateinit var name: TextView
    lateinit var logo: ImageView
    lateinit var photo: TextView
    // Renamed getter so it does not clash with Activity.getTitle()
    @get:JvmName("getTitle_2")
    lateinit var title: TextView
    lateinit var lang: TextView
    internal lateinit var profileFragment: ProfileFragment

    /**
     * FirebaseInstanceId's token is a nullable String, and toString() on null gives the text
     * "null", so this is never a Kotlin null.
     */
    var deviceID: String = ""

    /**
     * The layout must contain every id looked up here and in sideMenu, including
     * home_fragment_container, bottomBar and drawer_layout.
     */
    override fun getLayoutResource(): Int {
     return R.layout.activity_main
    }

    override fun initializeComponents() {
        deviceID = FirebaseInstanceId.getInstance().token.toString()

        title=findViewById(R.id.title)
        logo=findViewById(R.id.logo)
        menu = findViewById(R.id.menu)
        bottomBar = findViewById(R.id.bottomBar)
        notification = findViewById(R.id.notification)
        notification.setOnClickListener {
            startActivity(Intent(this,NotificationActivity::class.java))
            finish()
        }
        // All three fragments go into the same container in one transaction. homeFragment is added
        // last, so it is on top when the screen opens.
        homeFragment = HomeFragment()
        profileFragment = ProfileFragment()
        orderFragment = OrderFragment()
        fragmentManager = supportFragmentManager
        transaction = fragmentManager!!.beginTransaction()
        transaction!!.add(R.id.home_fragment_container, profileFragment)
        transaction!!.add(R.id.home_fragment_container, orderFragment)
        transaction!!.add(R.id.home_fragment_container, homeFragment)
        transaction!!.commit()
        bottomBar.setOnItemSelectedListener(object : OnItemSelectedListener {
            // Position 0 is profile, 1 is orders and 2 is home; any other position does nothing.
            // replace removes every fragment in the container, including those from the initial
            // add, and then adds the chosen one.
            override fun onItemSelect(pos: Int) {
                if (pos == 0) {
                    transaction = fragmentManager!!.beginTransaction()
                    transaction!!.replace(R.id.home_fragment_container, profileFragment)
                    transaction!!.commit()
                } else if (pos == 1) {
                    transaction = fragmentManager!!.beginTransaction()
                    transaction!!.replace(R.id.home_fragment_container, orderFragment)
                    transaction!!.commit()
                }else if (pos == 2) {
                    transaction = fragmentManager!!.beginTransaction()
                    transaction!!.replace(R.id.home_fragment_container, homeFragment)
                    transaction!!.commit()
                }
            }
        })
        // These requests are asynchronous. sideMenu() fills the drawer from the user data stored
        // now, and again once loadProfile has saved the refreshed profile.
        loadProfile()
        sideMenu()
        getFinacial()
        // Tapping the balance opens the same chart screen as the Revenues drawer item.
        title.setOnClickListener {
            val intent = Intent(this, ChartActivity::class.java)
            startActivity(intent)
            finish()
        }

    }

/**
 * sideMenu is called twice: once with the cached user and again after loadProfile stores fresh
 * data. Each call reapplies the drawer settings and sets every click listener again, which
 * replaces the old listener, so handlers do not pile up.
 */
fun sideMenu() {
    val drawer_layout = findViewById<AdvanceDrawerLayout>(R.id.drawer_layout)

    drawer_layout.useCustomBehavior(Gravity.START)
    drawer_layout.useCustomBehavior(Gravity.END)
    drawer_layout.setRadius(Gravity.START, 25F)
    drawer_layout.setRadius(Gravity.END, 25F)
    drawer_layout.setViewScale(Gravity.START, 0.9F)
    drawer_layout.setViewScale(Gravity.END, 0.9F)
    drawer_layout.setViewElevation(Gravity.START, 20F)
    drawer_layout.setViewElevation(Gravity.END, 20F)
    drawer_layout.setViewScrimColor(Gravity.START, Color.TRANSPARENT)
    drawer_layout.setViewScrimColor(Gravity.END, Color.TRANSPARENT)
    drawer_layout.setDrawerElevation(Gravity.START, 20F)
    drawer_layout.setDrawerElevation(Gravity.END, 20F)
    drawer_layout.setContrastThreshold(3F)
    // This runs after the 25F calls above, so the radius in effect on both sides is 40F.
    drawer_layout.setRadius(Gravity.START, 40F)
    drawer_layout.setRadius(Gravity.END, 40F)

    menu.setOnClickListener {
        drawer_layout.openDrawer(Gravity.START)
    }

    logout = drawer_layout.findViewById(R.id.logout)
    image = drawer_layout.findViewById(R.id.image)
    name = drawer_layout.findViewById(R.id.name)
    photo = drawer_layout.findViewById(R.id.photo)
    main = drawer_layout.findViewById(R.id.main)
    about_app = drawer_layout.findViewById(R.id.about_app)
    financial = drawer_layout.findViewById(R.id.financial)
    Inventory = drawer_layout.findViewById(R.id.Inventory)
    profile = drawer_layout.findViewById(R.id.profile)
    Revenues = drawer_layout.findViewById(R.id.Revenues)
    lang = drawer_layout.findViewById(R.id.lang)
    contact_us = drawer_layout.findViewById(R.id.contact_us)

    // Logs the whole stored user as JSON at error level.
    Log.e("user", Gson().toJson(mSharedPrefManager.userData))

    // avatar is asserted non-null. When it is empty, the placeholder shows the first letter of the
    // name. Otherwise Glide loads the avatar into the circular image.
    if (mSharedPrefManager.userData.avatar!!.isEmpty()) {
        photo.visibility = View.VISIBLE
        image.visibility = View.GONE
        // Takes the first character of the name and capitalizes it, e.g. "ahmed" gives "A". An
        // empty name makes get(0) throw.
        photo.text = mSharedPrefManager.userData.name?.get(0).toString().capitalize()
        Log.e("char", mSharedPrefManager.userData.name?.get(0).toString().capitalize())
    } else {
        photo.visibility = View.GONE
        image.visibility = View.VISIBLE
        Glide.with(mContext).load(mSharedPrefManager.userData.avatar).into(image)
    }
    name.text = mSharedPrefManager.userData.name
    main.setOnClickListener {
        drawer_layout.closeDrawer(Gravity.START)
    }


    // Does the same as bottom bar position 0 and also closes the drawer. setActiveItem(0) keeps
    // the bar highlight on the profile tab.
    profile.setOnClickListener {
        drawer_layout!!.closeDrawer(Gravity.START)
        transaction = fragmentManager!!.beginTransaction()
        transaction!!.replace(R.id.home_fragment_container, profileFragment)
        transaction!!.commit()
        bottomBar.setActiveItem(0);
    }

    // From here on, each drawer item starts its screen and finishes this activity, so returning
    // means a fresh MainActivity.
    financial.setOnClickListener {
        val intent = Intent(this, FinacialActivity::class.java)
        startActivity(intent)
        finish()
    }

    Revenues.setOnClickListener {
        val intent = Intent(this, ChartActivity::class.java)
        startActivity(intent)
        finish()
    }

    about_app.setOnClickListener {
        val intent = Intent(this, AboutAppActivity::class.java)
        startActivity(intent)
        finish()

    }
    Inventory.setOnClickListener {
        val intent = Intent(this, StockActivity::class.java)
        startActivity(intent)
        finish()
    }

    contact_us.setOnClickListener {
        val intent = Intent(this, ContactUsActivity::class.java)
        startActivity(intent)
        finish()

    }
    lang.setOnClickListener {
        val intent = Intent(this, LanguageActivity::class.java)
        startActivity(intent)
        finish()

    }
    logout.setOnClickListener {
      logout()
    }
}



    /**
     * Sends the stored user id, the stored device_id, the platform "android" and the app language.
     * The progress dialog is hidden in both callbacks before anything else runs.
     */
    fun logout(){
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)?.logOut(mSharedPrefManager.userData.id!!,mSharedPrefManager.userData.device_id!!,"android",mLanguagePrefManager.appLanguage)?.enqueue(object : Callback<AboutResponse> {
            override fun onResponse(call: Call<AboutResponse>, response: Response<AboutResponse>) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.value == "1") {
                        // loginStatus is set to false before Logout() clears the stored data. The
                        // next screen is SplashActivity.
                        mSharedPrefManager.loginStatus = (false)
                        mSharedPrefManager.Logout()
                        // On success the server's data field is shown as the toast text and is
                        // asserted non-null.
                        CommonUtil.makeToast(mContext, response.body()?.data!!)
                        startActivity(Intent(this@MainActivity, SplashActivity::class.java))
                        finish()

                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg)

                    }

                }
            }

            override fun onFailure(call: Call<AboutResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()

            hideProgressDialog()

            }
        })

    }
    /**
     * Shows no progress dialog, unlike loadProfile, so the balance fills in quietly when it
     * arrives.
     */
    fun getFinacial(){

        Client.getClient()?.create(Service::class.java)?.getFinacial(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData?.id!!)?.enqueue(object : Callback<FinacialsResponse> {
            override fun onFailure(call: Call<FinacialsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()

            }

            override fun onResponse(
                    call: Call<FinacialsResponse>,
                    response: Response<FinacialsResponse>
            ) {
                if (response.isSuccessful) {
                    if (response.body()?.value == "1") {

                        // A zero amount shows the logo in place of the balance. Any other value
                        // shows the title, e.g. 150.0F becomes "150.0 " followed by the SR string.
                        if (response.body()?.amount!! == 0F){
                            logo.visibility = View.VISIBLE
                            title.visibility = View.GONE

                        }else{
                            logo.visibility = View.GONE
                            title.visibility = View.VISIBLE
                            title.text =
                                    response.body()?.amount!!.toString() + " " + getString(R.string.SR)
                        }

                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg)
                    }

                }
            }


        })
    }

    /**
     * Calls finish() after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
    /**
     * Fetches the current profile through editProfile with the three optional fields passed as
     * null. It runs in parallel with the first sideMenu call, which uses the cached user.
     */
    fun loadProfile(){
        showProgressDialog(getString(R.string.please_wait))

        Client.getClient()?.create(Service::class.java)?.editProfile(mLanguagePrefManager.appLanguage,
                mSharedPrefManager.userData?.id!!,null,null,null)?.enqueue(object :Callback<UserResponse>{
            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()


            }

            override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.value == "1") {
                        // The stored user must be replaced before sideMenu runs, because sideMenu
                        // reads the name and avatar from mSharedPrefManager.
                        mSharedPrefManager.userData = response.body()?.data!!
                        sideMenu()

                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg)
                    }

                }
            }

        })

    }
}

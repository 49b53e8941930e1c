/*
 * Shows a contact screen that loads contact details from the server and turns them into tap
 * actions. The phone label opens the dialer, and the Instagram and Twitter icons open their links
 * in a viewer. initializeComponents binds the views, sets up the clicks and starts contact(). The
 * Retrofit callback later fills the phone text and the three link fields. Until that response
 * arrives, the links are empty and the Instagram and Twitter clicks do nothing. Both the back
 * arrow and system back start MainActivity.
 */
package com.brareto.fixtprovider.UI.Activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.Client
import com.brareto.fixtprovider.Models.ContactResponse
import com.brareto.fixtprovider.Models.SocialModel
import com.brareto.fixtprovider.Network.Service
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.Uitls.CommonUtil
import com.brareto.fixtprovider.Uitls.PermissionUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactUsActivity : Parent_Activity() {
    lateinit var back:ImageView
    lateinit var titleText:TextView
    /**
     * These links start empty and are set only by a successful contact() response. An empty value
     * tells the click handlers there is nothing to open.
     */
    var faceLink=""
    var instaLink=""
    var twitterLink=""
    /**
     * This is replaced as a whole by the response's data list, and its positions decide which
     * field each link feeds.
     */
    var socials=ArrayList<SocialModel>()
    lateinit var phone:TextView
    lateinit var twitter:ImageView
    lateinit var insta:ImageView
    lateinit var face:ImageView

    override fun initializeComponents() {
        back=findViewById(R.id.back)
        titleText=findViewById(R.id.title)
        phone=findViewById(R.id.phone)
        twitter=findViewById(R.id.twitter)
        insta=findViewById(R.id.insta)
        face=findViewById(R.id.face)
        back.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        titleText.text=getString(R.string.contat_us)
        // The request is asynchronous, so the listeners below are attached before any contact data
        // exists.
        contact()
        phone.setOnClickListener{
                callWithPermission(phone.text.toString())

        }
        insta.setOnClickListener {
            if (instaLink!=""){
                if (instaLink.startsWith("http")){
                    Log.e("here","333")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data= Uri.parse(instaLink)
                    startActivity(intent)
                }
                else {
                    Log.e("here","4444")
                    val url = "https://" + instaLink
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data= Uri.parse(url)
                    startActivity(intent)
                }
            }
        }
        twitter.setOnClickListener {
            if (twitterLink!=""){
                if (twitterLink.startsWith("http")){
                    Log.e("here","333")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data= Uri.parse(twitterLink)
                    startActivity(intent)
                }
                else {
                    Log.e("here","4444")
                    val url = "https://" + twitterLink
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data= Uri.parse(url)
                    startActivity(intent)
                }
            }
        }
        face.setOnClickListener {
            callWithPermission(faceLink)

        }


    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in after the "tel:" prefix, and the user
     * still places the call.
     */
    internal fun callnumber(number:String){
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$number")
        mContext.startActivity(intent)
    }
    /**
     * Dials at once when PermissionUtils.canMakeSmores(LOLLIPOP_MR1) is false. Otherwise it dials
     * only if CALL_PHONE is already granted.
     */
    fun callWithPermission(number:String){
        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (!PermissionUtils.hasPermissions(mContext, Manifest.permission.CALL_PHONE)) {
                // Below M there is no runtime request, so this branch neither asks nor dials.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The request uses code 300, and this call returns without dialing after
                    // asking.
                    ActivityCompat.requestPermissions(
                        mContext as Activity,
                        PermissionUtils.CALL_PHONE,
                        300
                    )
                }
            } else {
                callnumber(number)
            }
        } else {
            callnumber(number)

        }

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_contact_us
    }
    fun contact()
    {
        // Both callbacks hide this dialog, so it closes on success, error status or failure.
        showProgressDialog(getString(R.string.please_wait))

        // The stored app language is sent with the request, so the server can pick the content for
        // it.
        Client.getClient()?.create(Service::class.java)?.getContact(mLanguagePrefManager.appLanguage)
            ?.enqueue(object :
            Callback<ContactResponse> {
            override fun onFailure(call: Call<ContactResponse>, t: Throwable) {
              hideProgressDialog()
                // The failure is passed to CommonUtil.handleException with the screen context, and
                // the trace is also printed.
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<ContactResponse>,
                response: Response<ContactResponse>
            ) {
              hideProgressDialog()
                // A non-2xx status only closes the dialog, and the screen keeps its empty values.
                if(response.isSuccessful) {
                    // Only a body value of "1" counts as success. Otherwise the server message, if
                    // any, is shown.
                    if (response.body()?.value.equals("1")) {
                        // The phone click later reads this text, so the number dialed is whatever
                        // the server sent.
                        phone.setText(response.body()?.phones?.phone)
                        // The !! throws if data is null even when value is "1".
                        socials=response.body()?.data!!
                        // Index order is fixed: entry 0 feeds faceLink, 1 feeds twitterLink, 2 feeds
                        // instaLink. A missing entry or link leaves that one empty.
                        faceLink=socials.getOrNull(0)?.link ?: ""
                        twitterLink=socials.getOrNull(1)?.link ?: ""
                        instaLink=socials.getOrNull(2)?.link ?: ""

                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg)
                    }
                }
            }
        })
    }
    override fun onBackPressed() {
        // Runs the default back handling, then starts MainActivity, like the back arrow.
        super.onBackPressed()
        startActivity(Intent(this, MainActivity::class.java))
    }

}

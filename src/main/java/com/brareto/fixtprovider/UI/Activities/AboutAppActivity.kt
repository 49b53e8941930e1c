/*
 * Shows the app's about text: initializeComponents binds the views, sets the title and at once
 * requests the About endpoint in the saved app language. On success the returned data fills the
 * text view. Otherwise the server message is toasted and a fallback string is shown. Both the back
 * icon and the system back key return to MainActivity.
 */
package com.brareto.fixtprovider.UI.Activities

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.Client
import com.brareto.fixtprovider.Models.AboutResponse
import com.brareto.fixtprovider.Network.Service
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.Uitls.CommonUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AboutAppActivity : Parent_Activity() {
    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var about_app: TextView
    override fun getLayoutResource(): Int {
        return R.layout.activity_about_app
    }

    override fun initializeComponents() {
        back = findViewById<ImageView>(R.id.back)
        title = findViewById<TextView>(R.id.title)
        about_app=findViewById(R.id.about_app)
        back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                startActivity(Intent(this@AboutAppActivity,MainActivity::class.java))
                finish()
            }
        })
        title.setText(getString(R.string.about_app))
        getAbout()
    }
    /**
     * The progress dialog is shown before the call and hidden again in both callbacks.
     */
    fun getAbout(){
        showProgressDialog(getString(R.string.please_wait))
        // appLanguage!! throws if no language is stored, and the call is null only when the client
        // or service is null, in which case no request is made.
        val call: Call<AboutResponse>? = Client.getClient()?.create(Service::class.java)?.About(mLanguagePrefManager.appLanguage!!)
        if (call != null) {
            call.enqueue(object : Callback<AboutResponse> {
                override fun onResponse(call: Call<AboutResponse>, response: Response<AboutResponse>) {
                    hideProgressDialog()
                    // A non-2xx response only hides the dialog and leaves the text view unchanged.
                    if (response.isSuccessful()) {
                        // A value of "1" marks success, and a null body makes this comparison
                        // false, so it falls to the else branch.
                        if (response.body()?.value.equals("1")) {
                            about_app.setText(response.body()?.data)
                        } else {
                            CommonUtil.makeToast(mContext, response.body()?.msg)
                            about_app.setText(getString(R.string.content_not_found_you_can_still_search_the_app_freely))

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
    }
    /**
     * After the default back handling, this opens MainActivity, matching what the back icon does.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this,MainActivity::class.java))
    }
}

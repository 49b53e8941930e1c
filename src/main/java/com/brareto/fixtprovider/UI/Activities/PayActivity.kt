/*
 * Shows an online payment page in a WebView for all of the provider's dues, building the page
 * address from the logged-in user's id.
 */
package com.brareto.fixtprovider.UI.Activities

import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.R

class PayActivity : Parent_Activity() {
    // getter renamed so it does not clash with Activity.getTitle()
    @get:JvmName("getTitle_2")
    lateinit var title: TextView
    lateinit var back: ImageView
    lateinit var web: WebView

    override fun initializeComponents() {
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        web = findViewById(R.id.web)
        title.setText(getString(R.string.pay_online))
        back.setOnClickListener {
            onBackPressed()
            finish()
        }
        web.settings.javaScriptEnabled = true
        // The only variable part is the provider parameter, taken from the saved user data.
        // JavaScript is enabled just before so the loaded page can run its scripts.
        val link="https://pay.example/online-payment?financial=all&provider="+mSharedPrefManager.userData.id
        web.loadUrl(link)

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_pay
    }
}

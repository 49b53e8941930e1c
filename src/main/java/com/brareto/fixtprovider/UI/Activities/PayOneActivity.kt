/*
 * Works like the all-dues payment screen but for a single item: the order id from the intent is
 * sent as financial_id alongside the provider id.
 */
package com.brareto.fixtprovider.UI.Activities

import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.R

class PayOneActivity : Parent_Activity() {
    // getter renamed so it does not clash with Activity.getTitle()
    @get:JvmName("getTitle_2")
    lateinit var title: TextView
    lateinit var back: ImageView
    lateinit var web: WebView
    var order=0
    override fun initializeComponents() {
        // A missing "order" extra gives 0, which is still sent. For example, order 15 yields
        // financial_id=15 and an absent extra yields financial_id=0.
        order=intent.getIntExtra("order",0)
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        web = findViewById(R.id.web)
        title.setText(getString(R.string.pay_online))
        back.setOnClickListener {
            onBackPressed()
            finish()
        }
        web.settings.javaScriptEnabled = true
        val link="https://pay.example/online-payment?financial=one&financial_id="+order+"&provider="+mSharedPrefManager.userData.id
        web.loadUrl(link)

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_pay
    }
}

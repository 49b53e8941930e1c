/*
 * Offers three exits from a choice screen: the client button opens RegisterActivity, the provider
 * button passes a store address to whichever app handles ACTION_VIEW, and the login row opens
 * LoginActivity.
 */
package com.brareto.fixtprovider.UI.Activities

import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.LinearLayout
import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.R

class PreRegisterActivity : Parent_Activity() {
    lateinit var client: Button
    lateinit var provider: Button
    lateinit var login: LinearLayout
    override fun initializeComponents() {
        client = findViewById(R.id.client)
        provider = findViewById(R.id.provider)
        login = findViewById(R.id.login)

        client.setOnClickListener {
            val intent= Intent(this,RegisterActivity::class.java)
            // This screen stays on the back stack, so backing out of registration returns here.
            startActivity(intent)

        }
        provider.setOnClickListener {
            val intent= Intent(Intent.ACTION_VIEW)
            intent.data= Uri.parse("https://play.google.com/store/apps/details?id=com.brareto.fixt")
            // The page opens outside this app, and this screen stays open underneath it.
            startActivity(intent)
        }
        login.setOnClickListener {
            val intent= Intent(this,LoginActivity::class.java)
            startActivity(intent)
            // Unlike the register path, login finishes this screen, so back from login does not
            // return to it.
            finish()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_pre_register

    }
}

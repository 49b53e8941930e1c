/*
 * Lets the user choose Arabic or English, saving "ar" or "en" in the language preference manager
 * and restarting at SplashActivity. initializeComponents sets the title, checks the radio button
 * for the stored language and wires the buttons. Both the toolbar back button and the system back
 * key lead to MainActivity.
 */
package com.brareto.fixtprovider.UI.Activities

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.R

class LanguageActivity : Parent_Activity() {
    lateinit var arabic: RadioButton
    lateinit var english: RadioButton
    lateinit var back:ImageView
    lateinit var title:TextView
    override fun initializeComponents() {
        arabic = findViewById(R.id.arabic)
        english = findViewById(R.id.english)
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        title.visibility = View.VISIBLE
        title.text = getString(R.string.app_language)
       back.setOnClickListener {
           startActivity(Intent(this, MainActivity::class.java))
           finish() }

        // Any stored value other than "ar" checks the English button.
        if (mLanguagePrefManager!!.getAppLanguage().equals("ar")){
            arabic.setChecked(true)
        } else {
            english.setChecked(true)
        }
        // A tap saves the code before SplashActivity starts, and this screen is then finished.
        arabic.setOnClickListener {
            mLanguagePrefManager!!.setAppLanguage("ar")
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
        }
        english.setOnClickListener {
            mLanguagePrefManager!!.setAppLanguage("en")
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super.onBackPressed finishes this screen first, and MainActivity is then started to
        // match the toolbar back button.
        startActivity(Intent(this@LanguageActivity,MainActivity::class.java))
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_app_language
    }


}

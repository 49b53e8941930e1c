/*
 * Plays an animated logo with Glide, then after a fixed delay opens MainActivity when the saved
 * login status is true, or LoginActivity otherwise.
 */
package com.brareto.fixtprovider.UI.Activities

import android.content.Intent
import android.os.Handler
import android.widget.ImageView
import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.R
import com.bumptech.glide.Glide

class SplashActivity : Parent_Activity() {
    lateinit var gif: ImageView
    /**
     * Delay in milliseconds, so 5000 means five seconds.
     */
    private val SPLASH_DISPLAY_LENGTH = 5000
    override fun initializeComponents() {
        gif = findViewById(R.id.gif)
        Glide.with(mContext).load(R.raw.fixtlogo).into(gif)
        // Handler() posts to the calling thread's Looper. Both branches call finish() so the
        // splash is not left on the back stack.
        Handler().postDelayed({
            if (mSharedPrefManager.loginStatus!!) {
                val intent = Intent(this@SplashActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(this@SplashActivity, LoginActivity::class.java)
                startActivity(intent)
                finish()

            }
        }, SPLASH_DISPLAY_LENGTH.toLong())

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_splash

    }
}

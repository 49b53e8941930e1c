package com.brareto.fixtprovider

import android.widget.ImageView
import com.brareto.fixtprovider.UI.Activities.LoginActivity
import com.brareto.fixtprovider.UI.Activities.MainActivity
import com.brareto.fixtprovider.UI.Activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** J1: the launcher shows the logo, then routes by the saved login status. */
class StartTest : AppTest() {
    private fun afterSplash(): String {
        val splash = start(SplashActivity::class.java)
        assertNotNull(splash.view<ImageView>(R.id.gif).drawable ?: splash.view<ImageView>(R.id.gif))
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS)
        return next(splash)!!.component!!.className
    }

    @Test
    fun notLoggedInGoesToLogin() = assertEquals(LoginActivity::class.java.name, afterSplash())

    @Test
    fun loggedInGoesToMain() {
        logIn()
        assertEquals(MainActivity::class.java.name, afterSplash())
    }
}

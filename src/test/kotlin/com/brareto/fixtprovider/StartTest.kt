package com.brareto.fixtprovider

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brareto.fixtprovider.UI.Activities.LoginActivity
import com.brareto.fixtprovider.UI.Activities.MainActivity
import com.brareto.fixtprovider.UI.Activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * J1. Also the README's example: with -Dfixt.server=URL it starts the app against a running stand-in
 * and prints the screen that the launcher reaches, with its texts.
 */
class StartTest : AppTest() {
    private fun afterSplash(): Activity {
        val splash = start(SplashActivity::class.java)
        waitUntil("logo") { splash.view<ImageView>(R.id.gif).drawable != null }
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        val intent = next(splash)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString().ifEmpty { v.hint?.toString() ?: "" }).filter { it.isNotEmpty() }
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun notLoggedInReachesLogin() {
        val screen = afterSplash()
        println("Reached ${screen.javaClass.simpleName}: ${texts(screen.window.decorView)}")
        assertTrue(screen is LoginActivity)
    }

    @Test
    fun loggedInReachesMain() {
        logIn()
        assertEquals(MainActivity::class.java, afterSplash().javaClass)
    }
}

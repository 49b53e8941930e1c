package com.brareto.fixtprovider

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brareto.fixtprovider.UI.Activities.LoginActivity
import com.brareto.fixtprovider.UI.Activities.MainActivity
import com.brareto.fixtprovider.UI.Activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The start from the launcher. Also the README's example: with -Dfixt.server=URL it starts the app
 * against a running stand-in and prints the screen that the launcher reaches, with its texts.
 */
class StartTest : AppTest() {
    private fun afterSplash() = splashTo(Intent(context, SplashActivity::class.java))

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

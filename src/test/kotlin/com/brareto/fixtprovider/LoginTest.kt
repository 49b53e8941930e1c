package com.brareto.fixtprovider

import android.widget.EditText
import com.brareto.fixtprovider.UI.Activities.LoginActivity
import com.brareto.fixtprovider.UI.Activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class LoginTest : AppTest() {
    @Test
    fun providerLogsIn() {
        val login = start(LoginActivity::class.java)
        login.view<EditText>(R.id.phone).setText("500000001")
        login.view<EditText>(R.id.password).setText("123456")
        login.view<android.view.View>(R.id.login).performClick()
        assertEquals(MainActivity::class.java.name, waitForNext(login).component!!.className)
        val main = start(MainActivity::class.java)
        waitUntil { main.text(R.id.name).isNotEmpty() }
        println("drawer name: " + main.text(R.id.name))
    }
}

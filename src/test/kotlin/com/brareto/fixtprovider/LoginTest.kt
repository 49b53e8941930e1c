/*
 * Drives the login screen and both language switches under Robolectric. Each test checks the next
 * started intent, the toasts and what the preference managers store. Every login attempt goes
 * through the private submit extension, so all of them use the same form path: fill phone, fill
 * password, click login. The phone number chosen picks the server's answer: success as user 1, an
 * account that is not a provider, a wrong password, or an account that is not activated. Language
 * tests flip the stored app language, then follow the restart through the splash screen to a new
 * LoginActivity whose strings are checked.
 */
package com.brareto.fixtprovider

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brareto.fixtprovider.Models.UserModel
import com.brareto.fixtprovider.Pereferences.LanguagePrefManager
import com.brareto.fixtprovider.Pereferences.SharedPrefManager
import com.brareto.fixtprovider.UI.Activities.ActivateAccountActivity
import com.brareto.fixtprovider.UI.Activities.LanguageActivity
import com.brareto.fixtprovider.UI.Activities.LoginActivity
import com.brareto.fixtprovider.UI.Activities.MainActivity
import com.brareto.fixtprovider.UI.Activities.SplashActivity
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Log in, the language on the login screen, the app language, and the device id sent on login. */
class LoginTest : AppTest() {
    /**
     * Both fields are set on every call, so a value left from an earlier submit is always
     * replaced; passing empty strings reaches the form's own validation instead of the server.
     */
    private fun LoginActivity.submit(phone: String, password: String) {
        view<EditText>(R.id.phone).setText(phone)
        view<EditText>(R.id.password).setText(password)
        view<View>(R.id.login).performClick()
    }

    @Test
    fun providerLogsIn() {
        val login = start(LoginActivity::class.java)
        // The number is typed without its leading 0, unlike the other attempts, and it still logs
        // in as user 1.
        login.submit("500000001", "123456")
        assertEquals(MainActivity::class.java.name, waitForNext(login).component!!.className)
        // After a successful login the form finishes itself, so it does not stay under
        // MainActivity.
        assertTrue(login.isFinishing)
        val prefs = SharedPrefManager(context)
        assertEquals(true, prefs.loginStatus)
        assertEquals(1, prefs.userData.id)
        // The server stored FirebaseInstanceId's token ("null" when there is none) as device_id.
        assertEquals("${FirebaseInstanceId.getInstance().token}", prefs.userData.device_id)
        val main = start(MainActivity::class.java)
        assertEquals("Khalid Alharbi", main.name.text.toString())
        // Passwords travel in the request body, never in the address that logs keep.
        for (call in listOf(api().login("en", "0500000001", "123456", "null", "android"), api().updatePass("en", 1, "123456", "1111"),
                api().SignUp("provider", "N", "0500000009", "+966", "n@example.com", "123456", "null", "android", "oil", "en"),
                api().resetPassword("en", 1, "123456", "654321")))
            // Each request is only built, never executed, and only query parameter names are
            // checked; the test uses a substring match, so any name merely containing "password"
            // also fails it.
            assertTrue(call.request().url().queryParameterNames().none { "password" in it })
    }

    @Test
    fun loginBranches() {
        val login = start(LoginActivity::class.java)
        // With both fields empty only the phone shows an error and the password stays clear, so
        // validation stops at the first empty field.
        login.submit("", "")
        assertEquals(login.getString(R.string.phone_number), login.view<EditText>(R.id.phone).error)
        assertNull(login.view<EditText>(R.id.password).error)
        // Once a phone is given, an empty password gets the R.string.password text as its error.
        login.submit("0500000001", "")
        assertEquals(login.getString(R.string.password), login.view<EditText>(R.id.password).error)

        // This number belongs to an account that is not a provider, so the app's own not_provider
        // string is toasted; the wrong password that follows shows the server's message instead.
        login.submit("0500000002", "123456")
        waitUntil("not_provider") { toast() == login.getString(R.string.not_provider) }
        login.submit("0500000001", "wrong")
        waitUntil("server msg") { toast() == "Wrong phone number or password" }
        // Neither failure stores a login or starts another screen.
        assertEquals(false, SharedPrefManager(context).loginStatus)
        assertNull(next(login))

        // Account 4 is not activated: the app forwards the user object as the Serializable "user"
        // extra to ActivateAccountActivity, toasts the server's message, and still leaves
        // loginStatus false.
        login.submit("500000004", "123456")
        val activate = waitForNext(login)
        assertEquals(ActivateAccountActivity::class.java.name, activate.component!!.className)
        assertEquals(4, (activate.getSerializableExtra("user") as UserModel).id)
        assertEquals("Your account is not activated yet", toast())
        assertEquals(false, SharedPrefManager(context).loginStatus)
    }

    @Test
    fun langTextFlipsLanguage() {
        val login = start(LoginActivity::class.java)
        // The lang label shows the current language: "En" while English is set.
        assertEquals("En", login.text(R.id.lang))
        login.view<TextView>(R.id.lang).performClick()
        assertEquals("ar", LanguagePrefManager(context).appLanguage)
        // The click stores "ar" and finishes the login screen; the intent it started, passed
        // through splash, yields a LoginActivity whose label and button are now in Arabic.
        val again = splashTo(next(login)!!) as LoginActivity
        assertTrue(login.isFinishing)
        assertEquals("ع", again.text(R.id.lang))
        assertEquals("تسجيل الدخول", again.view<TextView>(R.id.login).text.toString())
        again.view<TextView>(R.id.lang).performClick()
        assertEquals("en", LanguagePrefManager(context).appLanguage)
        // A second click stores "en" again, so the label toggles between the two languages and the
        // button text returns to "Log in".
        assertEquals("Log in", (splashTo(next(again)!!) as LoginActivity).view<TextView>(R.id.login).text.toString())
    }

    @Test
    fun languageScreenSwitchesToArabic() {
        val screen = start(LanguageActivity::class.java)
        // English is checked when the app language is English.
        assertTrue(screen.view<android.widget.RadioButton>(R.id.english).isChecked)
        screen.view<View>(R.id.arabic).performClick()
        assertEquals("ar", LanguagePrefManager(context).appLanguage)
        // Choosing Arabic restarts at SplashActivity rather than going straight to login, so the
        // whole UI is rebuilt in the new language.
        val intent = next(screen)!!
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        val login = splashTo(intent) as LoginActivity
        assertEquals("تسجيل الدخول", login.view<TextView>(R.id.login).text.toString())
        // The wrong-password message comes from the server, and with Arabic selected the toast is
        // the Arabic text.
        login.submit("0500000001", "wrong")
        waitUntil("Arabic msg") { toast() == "رقم الجوال أو كلمة المرور غير صحيحة" }
        // A new language screen reads the stored choice, so Arabic is now the checked button.
        assertTrue(start(LanguageActivity::class.java).view<android.widget.RadioButton>(R.id.arabic).isChecked)
    }
}

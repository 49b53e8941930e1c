/*
 * Drives the account screens under Robolectric against the backend that AppTest starts for each
 * test. Each test clicks views, then uses waitUntil to let the server's reply run through the main
 * looper, and checks the result in three ways: the Intent the screen started (read with next or
 * waitForNext), the last toast, or field errors. Some tests call api() directly to confirm what
 * the server stored. sms() reads the verification code the server prints to standard output.
 * forgotPasswordSetsNewOne points Client.BASE_URL elsewhere for one request and must restore it.
 */
package com.brareto.fixtprovider

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.fixtprovider.Models.UserModel
import com.brareto.fixtprovider.Pereferences.SharedPrefManager
import com.brareto.fixtprovider.UI.Activities.ActivateAccountActivity
import com.brareto.fixtprovider.UI.Activities.ForgotPasswordActivity
import com.brareto.fixtprovider.UI.Activities.LoginActivity
import com.brareto.fixtprovider.UI.Activities.MainActivity
import com.brareto.fixtprovider.UI.Activities.NewPasswordActivity
import com.brareto.fixtprovider.UI.Activities.PreRegisterActivity
import com.brareto.fixtprovider.UI.Activities.RegisterActivity
import com.brareto.fixtprovider.UI.Activities.SplashActivity
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Register, activate, forgot password, pre-register, log out, and the device id sent on sign-up. */
class AccountTest : AppTest() {
    /**
     * Null-safe, so a screen that started nothing makes assertEquals fail with a message rather
     * than throw.
     */
    private fun cls(intent: Intent?) = intent?.component?.className

    /**
     * Text of the field's error, or null when none is set.
     */
    private fun EditText.error() = error?.toString()

    /** Runs [action] and returns the last code that the server's SMS stand-in printed for [phone]. */
    private fun sms(phone: String, action: () -> Unit): String {
        // Standard output is swapped for the whole action, including its waits, because the server
        // prints from its own threads while the reply is still pending.
        val out = System.out
        val buf = ByteArrayOutputStream()
        System.setOut(PrintStream(buf, true))
        // finally puts standard output back even when the action fails, so later tests still
        // print.
        try { action() } finally { System.setOut(out) }
        // last() makes a resent code win over earlier ones, and it throws when nothing matched,
        // which fails the test. "SMS to 0500000001: code 1234" yields "1234".
        return Regex("SMS to $phone: code (\\d+)").findAll(buf.toString()).last().groupValues[1]
    }

    /** Opens RegisterActivity from the login screen's register link, with the phone keys loaded. */
    private fun register(): RegisterActivity {
        val login = start(LoginActivity::class.java)
        // Robolectric only records the started Intent, so the next line builds RegisterActivity
        // from it by hand.
        login.view<View>(R.id.register).performClick()
        val screen = Robolectric.buildActivity(RegisterActivity::class.java, next(login)).setup().get()
        // The country keys arrive from the server asynchronously; the backend serves four of them.
        waitUntil("phone keys") { screen.view<RecyclerView>(R.id.codes).adapter!!.itemCount == 4 }
        return screen
    }

    /**
     * All four fields are overwritten on each call, so passing an empty string clears that field.
     */
    private fun RegisterActivity.fill(name: String, phone: String, email: String, password: String) {
        view<EditText>(R.id.name).setText(name)
        view<EditText>(R.id.phone).setText(phone)
        view<EditText>(R.id.email).setText(email)
        view<EditText>(R.id.password).setText(password)
    }

    @Test
    fun registerOpensActivation() {
        val screen = register()
        screen.view<View>(R.id.code).performClick()
        val codes = screen.view<RecyclerView>(R.id.codes)
        assertEquals(View.VISIBLE, codes.visibility)
        // The rows exist only after a layout pass following the visibility change, so clicking
        // before this would find no child.
        waitUntil("key rows") { codes.childCount == 4 }
        // The second row is "+971". Picking it fills the code field and hides the list.
        codes.getChildAt(1).performClick()
        assertEquals("+971", screen.text(R.id.code))
        assertEquals(View.GONE, codes.visibility)
        screen.view<View>(R.id.type).performClick()
        // Choosing oil sets both the label and the screen's Type field to "oil".
        screen.view<View>(R.id.oil).performClick()
        assertEquals(screen.getString(R.string.Change_oil), screen.text(R.id.type))
        assertEquals("oil", screen.Type)
        screen.fill("New Provider", "512345678", "new@example.com", "654321")
        screen.view<CheckBox>(R.id.terms).isChecked = true
        screen.view<View>(R.id.register).performClick()
        val next = waitForNext(screen)
        assertEquals(ActivateAccountActivity::class.java.name, cls(next))
        val user = next.getSerializableExtra("user") as UserModel
        // The screen adds a leading zero: "512345678" becomes "0512345678".
        assertEquals("0512345678", user.phone)
        assertEquals("provider", user.user_type)
        // The device id sent is FirebaseInstanceId's token ("null" when there is none).
        assertEquals("${FirebaseInstanceId.getInstance().token}", user.device_id)
        // Logging in with the new number and password proves the server stored the account; its
        // value is 2 here, while the activated account in activateOpensLogin gets 1.
        assertEquals("2", api().login("en", "0512345678", "654321", "null", "android").execute().body()!!.value)
    }

    @Test
    fun registerChecksInOrder() {
        val screen = register()
        val register = screen.view<View>(R.id.register)
        fun check(id: Int, message: Int) {
            register.performClick()
            assertEquals(screen.getString(message), screen.view<TextView>(id).error?.toString())
            // The error is cleared so the next check cannot pass on a stale one.
            screen.view<TextView>(id).error = null
        }
        check(R.id.name, R.string.name)
        screen.fill("New Provider", "", "", "")
        check(R.id.phone, R.string.phone_number)
        // Eight digits are too short; the nine digits on the next fill pass.
        screen.fill("New Provider", "51234567", "", "")
        check(R.id.phone, R.string.phone_length)
        screen.fill("New Provider", "500000001", "", "")
        check(R.id.code, R.string.key)
        // Setting the text directly skips the key list and satisfies the key check.
        screen.view<TextView>(R.id.code).text = "+966"
        check(R.id.email, R.string.email)
        screen.fill("New Provider", "500000001", "new@", "")
        check(R.id.email, R.string.correct_email)
        screen.fill("New Provider", "500000001", "new@example.com", "")
        check(R.id.type, R.string.Determine_the_category_of_use)
        screen.view<View>(R.id.type).performClick()
        screen.view<View>(R.id.car).performClick()
        assertEquals("wash", screen.Type)
        check(R.id.password, R.string.password)
        // Five characters fail the length check; six pass.
        screen.fill("New Provider", "500000001", "new@example.com", "12345")
        check(R.id.password, R.string.password_length)
        screen.fill("New Provider", "500000001", "new@example.com", "123456")
        register.performClick()
        // The terms check is local, so its toast appears at once with no wait.
        assertEquals(screen.getString(R.string.check_terms), toast())
        screen.view<CheckBox>(R.id.terms).isChecked = true
        register.performClick()
        // With the zero prefix the phone becomes 0500000001, the account logIn uses, so the server
        // refuses it and no screen opens.
        waitUntil("server msg") { toast() == "This phone number is already registered" }
        assertNull(next(screen))
    }

    @Test
    fun activateOpensLogin() {
        val login = start(LoginActivity::class.java)
        // This account is not yet activated, so logging in leads to the activation screen.
        login.view<EditText>(R.id.phone).setText("0500000004")
        login.view<EditText>(R.id.password).setText("123456")
        login.view<View>(R.id.login).performClick()
        val screen = Robolectric.buildActivity(ActivateAccountActivity::class.java, waitForNext(login)).setup().get()
        screen.view<View>(R.id.confirm).performClick()
        assertEquals(screen.getString(R.string.activation_code), screen.view<EditText>(R.id.code).error())
        screen.view<EditText>(R.id.code).setText("0000")
        screen.view<View>(R.id.confirm).performClick()
        // The server rejects "0000"; the screen stays and starts nothing.
        waitUntil("wrong code") { toast() == "Wrong code" }
        assertNull(next(screen))
        screen.view<EditText>(R.id.code).setText("1234")
        screen.view<View>(R.id.confirm).performClick()
        assertEquals(LoginActivity::class.java.name, cls(waitForNext(screen)))
        assertEquals("Account activated", toast())
        // After activation, the same login now answers 1.
        assertEquals("1", api().login("en", "0500000004", "123456", "null", "android").execute().body()!!.value)
        screen.view<View>(R.id.resend).performClick()
        waitUntil("resend") { toast() == "A new code was sent to your phone" }
    }

    @Test
    fun forgotPasswordSetsNewOne() {
        val login = start(LoginActivity::class.java)
        login.view<View>(R.id.forgot).performClick()
        val forgot = Robolectric.buildActivity(ForgotPasswordActivity::class.java, next(login)).setup().get()
        forgot.view<View>(R.id.confirm).performClick()
        assertEquals(forgot.getString(R.string.phone_number), forgot.view<EditText>(R.id.phone).error())
        forgot.view<EditText>(R.id.phone).setText("0500000009")
        forgot.view<View>(R.id.confirm).performClick()
        // An unregistered number gets the server's message as a toast.
        waitUntil("no phone") { toast() == "This phone number is not registered" }
        // A reply without a message leaves the screen as it was.
        val url = Client.BASE_URL
        answer("""{"value":"0"}""")
        forgot.view<View>(R.id.confirm).performClick()
        // No toast or screen follows a reply without a message, so the progress dialog closing is
        // the only sign the reply was handled.
        waitUntil("reply") { !ShadowDialog.getLatestDialog().isShowing }
        assertNull(next(forgot))
        Client.BASE_URL = url
        forgot.view<EditText>(R.id.phone).setText("0500000001")
        var intent: Intent? = null
        // The click and the wait both happen inside sms() so the printed code is captured; this
        // first code is unused, because resend replaces it.
        sms("0500000001") { forgot.view<View>(R.id.confirm).performClick(); intent = waitForNext(forgot) }
        assertEquals(NewPasswordActivity::class.java.name, cls(intent))
        // Account 0500000001 has id 1 on the backend.
        assertEquals(1, (intent!!.getSerializableExtra("user") as UserModel).id)
        val screen = Robolectric.buildActivity(NewPasswordActivity::class.java, intent).setup().get()
        val code = sms("0500000001") {
            // Counting toasts makes the wait need a new toast, since the same text may already be
            // the latest one.
            val shown = ShadowToast.shownToastCount()
            screen.view<View>(R.id.resend).performClick()
            waitUntil("resend") { ShadowToast.shownToastCount() > shown && toast() == "A new code was sent to your phone" }
        }
        val confirm = screen.view<View>(R.id.confirm)
        confirm.performClick()
        assertEquals(screen.getString(R.string.activation_code), screen.view<EditText>(R.id.code).error())
        // The wrong code is picked so that it always differs from the real one.
        screen.view<EditText>(R.id.code).setText(if (code == "0000") "0001" else "0000")
        confirm.performClick()
        assertEquals(screen.getString(R.string.new_password), screen.view<EditText>(R.id.new_password).error())
        screen.view<EditText>(R.id.new_password).setText("abc")
        confirm.performClick()
        // Three characters fail the length check; six pass.
        assertEquals(screen.getString(R.string.password_length), screen.view<EditText>(R.id.new_password).error())
        screen.view<EditText>(R.id.new_password).setText("abcdef")
        confirm.performClick()
        assertEquals(screen.getString(R.string.confirm_new_password), screen.view<EditText>(R.id.confirm_new_pass).error())
        screen.view<EditText>(R.id.confirm_new_pass).setText("abcdeg")
        confirm.performClick()
        // The mismatch is caught locally, so its toast appears without a server round trip.
        assertEquals(screen.getString(R.string.password_not_match), toast())
        screen.view<EditText>(R.id.confirm_new_pass).setText("abcdef")
        confirm.performClick()
        // The server rejects the wrong code only after all local checks pass.
        waitUntil("wrong code") { toast() == "Wrong code" }
        screen.view<EditText>(R.id.code).setText(code)
        confirm.performClick()
        assertEquals(LoginActivity::class.java.name, cls(waitForNext(screen)))
        assertEquals("Password changed", toast())
        // The new password works, and the old one is no longer used. Each test gets a fresh
        // server, unless -Dfixt.server points at a running one, so this change does not reach
        // other tests.
        assertEquals("1", api().login("en", "0500000001", "abcdef", "null", "android").execute().body()!!.value)
    }

    @Test
    fun preRegisterLinks() {
        val screen = start(PreRegisterActivity::class.java)
        // next() hands out started Intents in order, so each assertion reads the Intent from the
        // click just before it.
        screen.view<View>(R.id.client).performClick()
        assertEquals(RegisterActivity::class.java.name, cls(next(screen)))
        screen.view<View>(R.id.provider).performClick()
        val store = next(screen)!!
        // The provider link opens the store page as an ACTION_VIEW Intent.
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.brareto.fixt", store.dataString)
        screen.view<View>(R.id.login).performClick()
        assertEquals(LoginActivity::class.java.name, cls(next(screen)))
        // Going to login also finishes this screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun logoutReturnsToLogin() {
        // Stores the signed-in user so that MainActivity opens as logged in.
        logIn()
        val main = start(MainActivity::class.java)
        // The drawer's name fills in asynchronously; the logout click waits for it so the screen
        // is fully set up.
        waitUntil("drawer name") { main.text(R.id.name).isNotEmpty() }
        main.view<View>(R.id.logout).performClick()
        val splash = waitForNext(main)
        assertEquals(SplashActivity::class.java.name, cls(splash))
        assertEquals("Logged out", toast())
        assertEquals(false, SharedPrefManager(context).loginStatus)
        // The whole preferences file is emptied, not only the login flag.
        assertTrue(context.getSharedPreferences("Nadir_pref", 0).all.isEmpty())
        // With nothing stored, the splash screen routes to login.
        assertTrue(splashTo(splash) is LoginActivity)
    }
}

/*
 * Robolectric tests of the profile tab, the edit-data, change-password and documents screens, run
 * against the server that api() reaches. Each test first calls logIn, starts a screen, types into
 * its fields and taps confirm, then polls with waitUntil until SharedPrefManager shows the saved
 * change. Only then does it ask the server for the user and compare. pick stages an image file and
 * drives the Pix picker, handing its result back to the screen. served downloads a returned URL so
 * the uploaded bytes can be compared with png.
 */
package com.brareto.fixtprovider

import android.Manifest
import android.app.Activity
import android.os.Environment
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.brareto.fixtprovider.Pereferences.SharedPrefManager
import com.brareto.fixtprovider.UI.Activities.*
import com.brareto.fixtprovider.UI.Fragments.HomeFragment
import com.brareto.fixtprovider.UI.Fragments.ProfileFragment
import com.fxn.pix.Pix
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The profile tab, its edit screens and the documents. */
class ProfileTest : AppTest() {
    /**
     * Decoded with flag 0, the default Base64 mode. These bytes are written into every picked file
     * and expected back from every served URL, so each upload check is a byte-for-byte round trip.
     */
    private val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0)

    /** Puts a picture in the app's Pictures folder, taps [tap], picks it in the picker and hands the result back. */
    private fun pick(screen: Activity, tap: Int, name: String) {
        // Granted on the shadow application before the tap, so that any permission check made by
        // the screen or by Pix passes.
        shadowOf(screen.application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val file = File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name).apply { writeBytes(png) }
        screen.view<View>(tap).performClick()
        // Robolectric only records the launch. Pix is then built from that recorded intent so its
        // real picking code runs.
        val request = shadowOf(screen).nextStartedActivityForResult
        val pix = Robolectric.buildActivity(Pix::class.java, request.intent).setup().get()
        pix.window.decorView.findViewWithTag<View>(file.absolutePath).performClick()
        // The tap must finish Pix; only then are the result code and intent read below set.
        assertTrue(pix.isFinishing)
        // Hands the result to the screen's onActivityResult with the request code it launched
        // with.
        shadowOf(screen).receiveResult(request.intent, shadowOf(pix).resultCode, shadowOf(pix).resultIntent)
    }

    /**
     * The url!! throws if the user has no such URL. A response that is not 2xx gives null, so
     * assertArrayEquals fails instead of comparing an error body. use closes the response.
     */
    private fun served(url: String?): ByteArray? =
        OkHttpClient().newCall(Request.Builder().url(url!!).build()).execute().use { if (it.isSuccessful) it.body()!!.bytes() else null }

    /**
     * Calls editProfile for user 1 with the last three arguments null and returns the reply's
     * data, which the tests treat as the server's record of that user.
     */
    private fun serverUser() = api().editProfile("en", 1, null, null, null).execute().body()!!.data!!

    @Test
    fun profileTab() {
        val prefs = SharedPrefManager(context)
        prefs.userData = logIn().apply { email = "old@example.com" }
        val main = start(MainActivity::class.java)
        main.view<ViewGroup>(R.id.bottomBar).getChildAt(0).performClick()
        var profile: ProfileFragment? = null
        // The fragment is looked up again on each poll because it is attached asynchronously. The
        // loop ends once its view exists.
        waitUntil { profile = main.supportFragmentManager.findFragmentById(R.id.home_fragment_container) as? ProfileFragment; profile?.view != null }
        val view = profile!!.requireView()
        // A filled phone field marks that the server's data has reached the tab.
        waitUntil { view.findViewById<TextView>(R.id.phone).text.isNotEmpty() }
        assertEquals("Khalid Alharbi", view.findViewById<TextView>(R.id.user_name).text.toString())
        assertEquals("khalid@example.com", view.findViewById<TextView>(R.id.email).text.toString())
        assertEquals("khalid@example.com", prefs.userData.email)
        view.findViewById<View>(R.id.edit).performClick()
        assertEquals(EditDataActivity::class.java.name, waitForNext(main).component!!.className)
    }

    @Test
    fun editData() {
        logIn()
        val edit = start(EditDataActivity::class.java)
        // Waits for the loaded name so the edits below are typed into a filled form.
        waitUntil { edit.text(R.id.user_name) == "Khalid Alharbi" }
        edit.view<EditText>(R.id.user_name).setText("Khalid H")
        edit.view<EditText>(R.id.email).setText("kh@example.com")
        edit.view<View>(R.id.confirm).performClick()
        // The prefs change marks the end of the save. Only after it is the server queried.
        waitUntil { SharedPrefManager(context).userData.name == "Khalid H" }
        assertEquals("kh@example.com", serverUser().email)
        assertEquals("Khalid H", edit.text(R.id.name))

        // Uploads the avatar; the loop below waits until prefs hold its URL, which is then
        // downloaded and compared.
        pick(edit, R.id.image, "me.png")
        waitUntil { !SharedPrefManager(context).userData.avatar.isNullOrEmpty() }
        assertArrayEquals(png, served(serverUser().avatar))

        edit.view<View>(R.id.change_pass).performClick()
        assertEquals(ChangePasswordActivity::class.java.name, next(edit)!!.component!!.className)
    }

    @Test
    fun changePassword() {
        logIn()
        val screen = start(ChangePasswordActivity::class.java)
        // A wrong current password must give the error toast and leave the screen open. The
        // correct one, 123456, must close it.
        screen.view<EditText>(R.id.current_password).setText("000000")
        screen.view<EditText>(R.id.new_password).setText("654321")
        screen.view<EditText>(R.id.confirm_new_pass).setText("654321")
        screen.view<View>(R.id.confirm).performClick()
        assertEquals("The current password is wrong", waitForToast())
        assertTrue(!screen.isFinishing)
        screen.view<EditText>(R.id.current_password).setText("123456")
        screen.view<View>(R.id.confirm).performClick()
        waitUntil { screen.isFinishing }
        assertEquals("Password changed", toast())
        // Logging in with the new password must answer value "1".
        assertEquals("1", api().login("en", "0500000001", "654321", "null", "android").execute().body()!!.value)
    }

    @Test
    fun documents() {
        logIn("0500000003")
        val main = start(MainActivity::class.java)
        var home: HomeFragment? = null
        // The home fragment is searched among all attached fragments. The wait ends when its
        // R.id.no view is visible for user 3.
        waitUntil { home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull(); home?.view?.findViewById<View>(R.id.no)?.visibility == View.VISIBLE }
        home!!.requireView().findViewById<View>(R.id.edit).performClick()
        // The intent from the Edit tap is used to build EditProfileActivity through its full
        // setup.
        val screen = Robolectric.buildActivity(EditProfileActivity::class.java, next(main)).setup().get()
        assertEquals("0500000003", screen.text(R.id.phone))
        pick(screen, R.id.image, "avatar.png")
        waitUntil { !SharedPrefManager(context).userData.avatar.isNullOrEmpty() }
        // Backing out of the picker keeps the screen as it was.
        screen.view<View>(R.id.vehicle_form).performClick()
        // Same steps as pick, except that Pix is left with the back button and whatever result it
        // then holds is delivered.
        val request = shadowOf(screen).nextStartedActivityForResult
        val pix = Robolectric.buildActivity(Pix::class.java, request.intent).setup().get()
        pix.onBackPressed()
        shadowOf(screen).receiveResult(request.intent, shadowOf(pix).resultCode, shadowOf(pix).resultIntent)
        pick(screen, R.id.vehicle_form, "form.png")
        pick(screen, R.id.driving_licences, "licence.png")
        pick(screen, R.id.identity, "id.png")
        screen.view<EditText>(R.id.email).setText("omar@wash.com")
        screen.view<View>(R.id.confirm).performClick()
        // photo_id is the last of the four uploads checked, so the wait lasts until it is filled.
        waitUntil { SharedPrefManager(context).userData.photo_id?.isNotEmpty() == true }
        val user = api().editProfile("en", 3, null, null, null).execute().body()!!.data!!
        assertEquals("omar@wash.com", user.email)
        // Each of the four document URLs must serve exactly the png bytes.
        for (url in listOf(user.avatar, user.vehicle_registration, user.driving_license, user.photo_id)) assertArrayEquals(png, served(url))
        // With documents on file, the current-orders call for user 3 answers value "1".
        assertEquals("1", api().getOrders("en", 3, "current").execute().body()!!.value)
    }

    @Test
    fun fieldChecks() {
        logIn()
        val edit = start(EditDataActivity::class.java)
        waitUntil { edit.text(R.id.user_name).isNotEmpty() }
        // Sets one field, taps confirm and expects that field's error to be the given string. The
        // screen defaults to edit.
        fun check(field: Int, text: String, error: Int, screen: Activity = edit) {
            screen.view<EditText>(field).setText(text)
            screen.view<View>(R.id.confirm).performClick()
            assertEquals(screen.getString(error), screen.view<EditText>(field).error?.toString())
        }
        check(R.id.user_name, "", R.string.name)
        edit.view<EditText>(R.id.user_name).setText("K")
        check(R.id.phone, "", R.string.phone_number)
        check(R.id.phone, "05000", R.string.phone_length)
        edit.view<EditText>(R.id.phone).setText("0500000001")
        check(R.id.email, "", R.string.email)
        check(R.id.email, "kh@", R.string.correct_email)
        // None of the rejected confirms reached the server, so the name is unchanged.
        assertEquals("Khalid Alharbi", serverUser().name)

        val docs = start(EditProfileActivity::class.java)
        docs.view<View>(R.id.confirm).performClick()
        // Confirming with no documents picked gives the vehicle-form toast.
        assertEquals(docs.getString(R.string.Copy_of_the_vehicle_form), toast())

        val pass = start(ChangePasswordActivity::class.java)
        check(R.id.current_password, "", R.string.current_password, pass)
        pass.view<EditText>(R.id.current_password).setText("123456")
        check(R.id.new_password, "", R.string.new_password, pass)
        check(R.id.new_password, "123", R.string.password_length, pass)
        pass.view<EditText>(R.id.new_password).setText("654321")
        check(R.id.confirm_new_pass, "", R.string.confirm_new_password, pass)
        // "654320" differs from the new password "654321" in one digit, which gives
        // password_not_match.
        check(R.id.confirm_new_pass, "654320", R.string.password_not_match, pass)
    }
}

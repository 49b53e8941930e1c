/*
 * Exercises MainActivity after a login: the drawer header, the three fragments of the bottom bar,
 * the drawer entries, and the inventory, notification, contact and about screens they open. The
 * helpers log in and start the activity, then either read the fragment in home_fragment_container
 * or take the next started intent and build that activity with Robolectric. Robolectric draws no
 * frames, so the drawer slide and a row swipe are driven by hand with looper steps, computeScroll
 * and synthetic touch events. Several tests change server state through api() calls, then pull to
 * refresh and check that the screen follows.
 */
package com.brareto.fixtprovider

import android.net.Uri
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.brareto.fixtprovider.Pereferences.SharedPrefManager
import com.brareto.fixtprovider.UI.Activities.*
import com.brareto.fixtprovider.UI.Fragments.HomeFragment
import com.brareto.fixtprovider.UI.Fragments.OrderFragment
import com.brareto.fixtprovider.UI.Fragments.ProfileFragment
import com.infideap.drawerbehavior.AdvanceDrawerLayout
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The main screen and the screens its drawer and bar open. */
class MainScreenTest : AppTest() {
    /**
     * The default phone is the provider with stock and orders; emptyStock passes 0500000003 for
     * the account with none.
     */
    private fun main(phone: String = "0500000001"): MainActivity {
        logIn(phone)
        return start(MainActivity::class.java)
    }

    /**
     * Returns null until the first fragment is committed, which is why the tests wait on it rather
     * than assert at once.
     */
    private fun shown(main: MainActivity): Fragment? =
        main.supportFragmentManager.findFragmentById(R.id.home_fragment_container)

    /** Taps a drawer entry and starts the screen it opens. */
    private fun <T : android.app.Activity> open(main: MainActivity, entry: Int, cls: Class<T>): T {
        main.view<View>(entry).performClick()
        val intent = next(main)!!
        assertEquals(cls.name, intent.component!!.className)
        // setup() takes the activity through create, start and resume, so its views exist and its
        // requests have begun.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Builds one string per laid-out child by joining the given text views with a space, for
     * example "Denso Toyota Camry 8"; rows that are not laid out are not included.
     */
    private fun rows(list: RecyclerView, vararg ids: Int): List<String> = (0 until list.childCount).map { i ->
        ids.joinToString(" ") { list.getChildAt(i).findViewById<TextView>(it).text }
    }

    /** Runs the drawer's slide, which a device advances as it draws frames. */
    private fun slide(drawer: AdvanceDrawerLayout) = repeat(40) {
        // 40 steps of 16 ms, about 640 ms of one-frame ticks, each followed by computeScroll,
        // carry the drawer's scroller to the end of its slide.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        drawer.computeScroll()
    }

    @Test
    fun mainScreen() {
        val main = main()
        // Home is the first fragment shown even though it sits at bar index 2; index 0 opens
        // profile and index 1 opens orders.
        waitUntil { shown(main) is HomeFragment }
        // Without an avatar the header shows the name's first letter and hides the image view.
        assertEquals("K", main.photo.text.toString())
        assertEquals(View.GONE, main.image.visibility)
        assertEquals("Khalid Alharbi", main.name.text.toString())
        val bar = main.view<ViewGroup>(R.id.bottomBar)
        bar.getChildAt(1).performClick()
        waitUntil { shown(main) is OrderFragment }
        bar.getChildAt(0).performClick()
        waitUntil { shown(main) is ProfileFragment }
        bar.getChildAt(2).performClick()
        waitUntil { shown(main) is HomeFragment }

        main.view<View>(R.id.menu).performClick()
        val drawer = main.view<AdvanceDrawerLayout>(R.id.drawer_layout)
        slide(drawer)
        assertTrue(drawer.isDrawerOpen(Gravity.START))
        // Choosing profile from the drawer both swaps the fragment and closes the drawer, and the
        // bar then marks index 0 selected so the two stay in step.
        main.view<View>(R.id.profile).performClick()
        slide(drawer)
        waitUntil { shown(main) is ProfileFragment && !drawer.isDrawerOpen(Gravity.START) }
        assertTrue(bar.getChildAt(0).isSelected)
        // Each entry must start its own activity; only the class of the started intent is checked,
        // and these screens are not built.
        for ((entry, cls) in listOf(R.id.financial to FinacialActivity::class.java, R.id.Revenues to ChartActivity::class.java,
                R.id.Inventory to StockActivity::class.java, R.id.contact_us to ContactUsActivity::class.java,
                R.id.about_app to AboutAppActivity::class.java, R.id.lang to LanguageActivity::class.java)) {
            main.view<View>(entry).performClick()
            assertEquals(cls.name, next(main)!!.component!!.className)
        }
        main.view<View>(R.id.notification).performClick()
        assertEquals(NotificationActivity::class.java.name, next(main)!!.component!!.className)
    }

    @Test
    fun avatarOrInitial() {
        val user = logIn()
        val prefs = SharedPrefManager(context)
        // The stored name is lower case, yet the initial shown is "K", so the initial is
        // upper-cased.
        prefs.userData = user.apply { name = "khalid" }
        val initial = start(MainActivity::class.java)
        assertEquals("K", initial.photo.text.toString())
        assertEquals(View.GONE, initial.image.visibility)
        // The drawer is filled again from the refreshed profile, so the server holds the avatar too.
        val png = RequestBody.create(MediaType.parse("image/png"), byteArrayOf(1))
        api().AddAvatar("en", 1, MultipartBody.Part.createFormData("avatar", "a.png", png)).execute()
        // The avatar points at the local test server's port, so loading the image uses the test
        // server.
        prefs.userData = user.apply { avatar = "http://127.0.0.1:${server.port()}/files/seed-avatar-2.png" }
        val main = start(MainActivity::class.java)
        // With an avatar the image view shows and the initial is hidden: the two are mutually
        // exclusive.
        assertEquals(View.VISIBLE, main.image.visibility)
        assertEquals(View.GONE, main.photo.visibility)
    }

    @Test
    fun inventory() {
        val stock = open(main(), R.id.Inventory, StockActivity::class.java)
        // Stock arrives asynchronously, so the test waits for the oil list to reach its three rows
        // before reading them.
        waitUntil { stock.view<RecyclerView>(R.id.oil_recycler).childCount == 3 }
        // Each row reads name, grade and quantity; a product with quantity 0 is still listed.
        assertEquals(listOf("Synthetic 5W-30 12", "Semi-synthetic 10W-40 5", "Mineral 20W-50 0"),
            rows(stock.view(R.id.oil_recycler), R.id.name, R.id.m, R.id.quantity))
        val filter = intArrayOf(R.id.name, R.id.car, R.id.quantity)
        assertEquals(listOf("Denso Toyota Camry 8", "Bosch Hyundai Elantra 3"), rows(stock.view(R.id.oil_filters_recycler), *filter))
        assertEquals(listOf("Mann Toyota Camry 4"), rows(stock.view(R.id.makena_filters_recycler), *filter))
        assertEquals(listOf("K&N Nissan Patrol 2"), rows(stock.view(R.id.air_filters_recycler), *filter))
        // All three filter lists have items, so their empty labels stay hidden.
        for (id in listOf(R.id.no_oil, R.id.no_makena, R.id.no_air)) assertEquals(View.GONE, stock.view<View>(id).visibility)
    }

    @Test
    fun emptyStock() {
        val stock = open(main("0500000003"), R.id.Inventory, StockActivity::class.java)
        // no_air is waited on as a sign the reply was handled; then the other empty labels must
        // show, the filter sections be hidden entirely, and the oil list be empty.
        waitUntil { stock.view<View>(R.id.no_air).visibility == View.VISIBLE }
        for (id in listOf(R.id.no_oil, R.id.no_makena)) assertEquals(View.VISIBLE, stock.view<View>(id).visibility)
        for (id in listOf(R.id.oil_filter_lay, R.id.makena_filter_lay, R.id.air_filter_lay))
            assertEquals(View.GONE, stock.view<View>(id).visibility)
        assertEquals(0, stock.view<RecyclerView>(R.id.oil_recycler).childCount)
    }

    /** Drags [row] of [list] from its right edge to the left, as a finger does. */
    private fun swipe(list: RecyclerView, row: View) {
        // One timestamp serves as both down time and event time for the whole gesture.
        val t = SystemClock.uptimeMillis()
        // The row's top is relative to the list, so the events land at the row's vertical middle
        // in list coordinates.
        val y = row.top + row.height / 2f
        // The finger starts 10 px inside the right edge and moves 240 px left in two steps, so the
        // bottom_wraper of the row shows.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to row.width - 10f, MotionEvent.ACTION_MOVE to row.width - 60f,
                MotionEvent.ACTION_MOVE to row.width - 250f, MotionEvent.ACTION_UP to row.width - 250f))
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    @Test
    fun notifications() {
        val main = main()
        main.view<View>(R.id.notification).performClick()
        val screen = Robolectric.buildActivity(NotificationActivity::class.java, next(main)).setup().get()
        val list = screen.view<RecyclerView>(R.id.rv_recycle)
        waitUntil { list.childCount == 3 }
        assertEquals(listOf("The commission of order #108 was paid", "You have a new order #101",
            "Welcome, your account is active"), rows(list, R.id.text))
        // The middle row is swiped, so deleting an item that is not first is covered.
        val row = list.getChildAt(1)
        swipe(list, row)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.bottom_wraper).visibility)
        row.findViewById<View>(R.id.delete).performClick()
        assertEquals("Notification deleted", waitForToast())
        waitUntil { list.childCount == 2 }
        // The server's own list confirms the delete reached it, not just the adapter.
        assertEquals(listOf("The commission of order #108 was paid", "Welcome, your account is active"),
            api().getNotification(1, "en").execute().body()!!.data!!.map { it.content })
        // Deleting the last one leaves only the empty state, which takes the taps over the old row.
        api().getNotification(1, "en").execute().body()!!.data!!.drop(1).forEach { api().delete("en", 1, it.id!!).execute() }
        // The screen still shows two rows while the server now holds only the first; deleting that
        // row through the UI empties the server, so the reply switches to the empty state.
        val last = list.getChildAt(0)
        swipe(list, last)
        tap(last.findViewById(R.id.delete))
        waitUntil("empty state") { screen.view<View>(R.id.lay_no_item).isShown }
        assertEquals(0, list.adapter!!.itemCount)
        // Opaque means the empty layout fully covers the stale rows beneath it.
        assertTrue(screen.view<View>(R.id.lay_no_item).isOpaque)
        val toasts = ShadowToast.shownToastCount()
        tap(last.findViewById(R.id.delete))
        // A tap that got through would show the wait dialog until the reply, then a toast.
        assertEquals(false to toasts, ShadowDialog.getLatestDialog().isShowing to ShadowToast.shownToastCount())
        // A pull from the empty state shows the notification that came since.
        api().pay("en", 1, 107).execute()
        // The pull is made on the empty layout, because that layout covers the list.
        pull(screen.view(R.id.lay_no_item))
        waitUntil("new notification") { list.childCount == 1 && !screen.view<View>(R.id.lay_no_item).isShown }
        assertEquals(listOf("The commission of order #107 was paid"), rows(list, R.id.text))
    }

    @Test
    fun contactUs() {
        val contact = open(main(), R.id.contact_us, ContactUsActivity::class.java)
        // The phone text fills only once the contact reply arrives.
        waitUntil { contact.text(R.id.phone).isNotEmpty() }
        // With CALL_PHONE granted, both the phone and face entries start intents carrying tel:
        // URIs built from their numbers.
        org.robolectric.Shadows.shadowOf(contact.application).grantPermissions(android.Manifest.permission.CALL_PHONE)
        contact.view<View>(R.id.phone).performClick()
        assertEquals(Uri.parse("tel:920000000"), next(contact)!!.data)
        contact.view<View>(R.id.face).performClick()
        assertEquals(Uri.parse("tel:0551234567"), next(contact)!!.data)
        // A reply with fewer links fills what it has; one without a message shows no toast.
        answer("""{"value":"1","phones":{"phone":"920000001"},"data":[{"link":"0550000000"},{}]}""")
        // This reply has one phone and two link entries, the second of them empty, so the twitter
        // and insta taps start nothing.
        val few = start(ContactUsActivity::class.java)
        waitUntil { few.text(R.id.phone) == "920000001" }
        few.view<View>(R.id.twitter).performClick()
        few.view<View>(R.id.insta).performClick()
        assertNull(next(few))
        // A reply with value "0" and no message leaves the phone blank and adds no toast.
        answer("""{"value":"0"}""")
        val toasts = ShadowToast.shownToastCount()
        val none = start(ContactUsActivity::class.java)
        // The progress dialog closing marks the reply as handled.
        waitUntil("reply") { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("" to toasts, none.text(R.id.phone) to ShadowToast.shownToastCount())
    }

    @Test
    fun links() {
        val contact = open(main(), R.id.contact_us, ContactUsActivity::class.java)
        waitUntil { contact.text(R.id.phone).isNotEmpty() }
        contact.view<View>(R.id.twitter).performClick()
        // The twitter and insta entries open the links from the contact reply as the intent's
        // data.
        assertEquals("https://twitter.com/example_app", next(contact)!!.dataString)
        contact.view<View>(R.id.insta).performClick()
        assertEquals("https://instagram.com/example_app", next(contact)!!.dataString)
    }

    @Test
    fun about() {
        val about = open(main(), R.id.about_app, AboutAppActivity::class.java)
        waitUntil { about.text(R.id.about_app).isNotEmpty() }
        // Only the opening of the about text is checked.
        assertTrue(about.text(R.id.about_app).startsWith("This app brings oil changes"))
    }

    @Test
    fun oilLocationScreen() {
        val screen = start(ChangeOilLocationActivity::class.java)
        // The title is reached by position: the first child of the first view under
        // android.R.id.content.
        val root = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals(screen.getString(R.string.change_oil_location), (root.getChildAt(0) as TextView).text.toString())
    }
}

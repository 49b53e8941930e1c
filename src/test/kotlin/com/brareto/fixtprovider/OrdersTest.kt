/*
 * Follows orders through the app: new orders on the Home tab, accepting or refusing in
 * OrderDetailsActivity, the Current and Completed tabs, car details, working on an order in
 * FinishOrderActivity, the read-only finished and current views, and the map marker. Most tests
 * start an activity with the order number in the "id" extra and wait for its reply. They act on
 * its views, then check both the next started intent and the server state through order(id) and
 * ids(status). Several set Client.BASE_URL to port 1 on loopback to make requests fail. The last
 * group covers the empty, no-internet and missing-documents states, the row icons, and rounding of
 * the can count.
 */
package com.brareto.fixtprovider

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.brareto.fixtprovider.UI.Activities.*
import com.brareto.fixtprovider.UI.Fragments.*
import com.brareto.fixtprovider.UI.Views.ListDialog
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Orders from the Home and Orders tabs to the finished order and the map. */
class OrdersTest : AppTest() {
    /**
     * Returns the first attached fragment of type F from the activity, or from the parent's child
     * manager when a parent is given; first() throws if there is none yet.
     */
    private inline fun <reified F : Fragment> MainActivity.frag(parent: Fragment? = null): F =
        (parent?.childFragmentManager ?: supportFragmentManager).fragments.filterIsInstance<F>().first()

    private fun MainActivity.ordersTab(): Pair<View, View> {
        view<ViewGroup>(R.id.bottomBar).getChildAt(1).performClick()
        val orders = frag<OrderFragment>()
        // The orders fragment holds Current and Completed as two child fragments, and both must be
        // attached before their views are read.
        waitUntil("tabs") { orders.childFragmentManager.fragments.size == 2 }
        return frag<CurrentFragment>(orders).view!! to frag<CompletedFragment>(orders).view!!
    }

    /** Taps the Completed tab; Robolectric draws no frames, so the pager's slide is stepped here as drawn frames would. */
    private fun MainActivity.showCompleted() {
        frag<OrderFragment>().orders.getTabAt(1)!!.select()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        repeat(2) { frag<OrderFragment>().ordersViewPager.computeScroll() }
    }

    /**
     * The wait uses the adapter's count rather than childCount, so rows that are not yet laid out
     * still count.
     */
    private fun RecyclerView.rows(n: Int) = waitUntil("$n rows") { adapter!!.itemCount == n }

    private fun RecyclerView.row(i: Int): View {
        // Measuring and laying out at 1080x4000 creates view holders for the positions asked for;
        // without a layout pass, findViewHolderForAdapterPosition finds none.
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.rv(): RecyclerView = findViewById(R.id.rv_recycle)
    private fun View.shown(id: Int) = findViewById<View>(id).isShown

    private fun order(id: Int) = api().getOrder("en", id, 1, null).execute().body()!!.data!!
    private fun ids(status: String) = api().getOrders("en", 1, status).execute().body()!!.data!!.map { it.id }
    private fun grant(vararg p: String) = shadowOf(context as Application).grantPermissions(*p)
    private fun intent(cls: Class<*>, id: Int) = Intent(context, cls).putExtra("id", id)
    /**
     * Pairs the target class name with the "id" extra, giving 0 when the extra is missing.
     */
    private fun Intent.target() = component!!.className to getIntExtra("id", 0)

    /** Picks row i of the list dialog titled [title] once it shows. */
    private fun pick(title: String, i: Int) {
        // The wait matches the title as well, because one change (type, then viscosity) opens a
        // second list dialog after the first pick.
        waitUntil(title) { (ShadowDialog.getLatestDialog() as? ListDialog)?.let { it.isShowing && it.findViewById<TextView>(R.id.tv_title).text == title } == true }
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_recycle).row(i).performClick()
    }

    @Test
    fun homeListsNewOrders() {
        logIn()
        val home = start(MainActivity::class.java).frag<HomeFragment>().view!!
        // Provider 1 has three new orders; row 0 shows the customer and the car.
        home.rv().rows(3)
        val row = home.rv().row(0)
        assertEquals(listOf("Sara Alqahtani", "Toyota Camry 2019"), listOf(R.id.name, R.id.car).map { row.findViewById<TextView>(it).text.toString() })
        // Passing "refuse" as the last argument refuses order 101 on the server; the pull then
        // leaves two rows.
        api().getOrder("en", 101, 1, "refuse").execute()
        pull(home.rv())
        home.rv().rows(2)
        // Child 1 of the remaining 102 and 103 is 103, which a tap opens in OrderDetailsActivity.
        val row1 = home.rv().getChildAt(1)
        tap(row1)
        assertEquals(OrderDetailsActivity::class.java.name to 103, next(home.context as MainActivity)!!.target())
        // All refused: the empty state covers the old rows and takes their taps.
        for (id in listOf(102, 103)) api().getOrder("en", id, 1, "refuse").execute()
        pull(home.rv())
        waitUntil("empty state") { home.shown(R.id.lay_no_item) }
        home.rv().rows(0)
        assertTrue(home.findViewById<View>(R.id.lay_no_item).isOpaque)
        // The stale row is tapped again; the opaque empty state takes the tap, so nothing starts.
        tap(row1)
        assertNull(next(home.context as MainActivity))
        // A pull from the empty state asks again; the server is out of reach now, so the no-internet state shows.
        Client.BASE_URL = "http://127.0.0.1:1/"
        pull(home.findViewById(R.id.lay_no_item))
        waitUntil("no internet") { home.shown(R.id.lay_no_internet) && !home.shown(R.id.lay_no_item) }
    }

    @Test
    fun acceptOrRefuse() {
        logIn()
        grant(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The last known GPS fix at 24.5,46.5 becomes the start of the maps route.
        val lm = shadowOf(context.getSystemService(LocationManager::class.java))
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 24.5; longitude = 46.5 })
        val a = start(OrderDetailsActivity::class.java, intent(OrderDetailsActivity::class.java, 101))
        waitUntil { a.text(R.id.name) == "Sara Alqahtani" }
        // Order 101 is paid in cash, with 4 cans and a total of 265SR.
        assertEquals(listOf("Cash payment", "4 cans", "265SR"), listOf(R.id.pay, R.id.can_num, R.id.amount).map { a.text(it) })
        // This order has no makena filter, so that section is hidden.
        assertEquals(View.GONE, a.view<View>(R.id.makena_lay).visibility)
        a.view<View>(R.id.phone).performClick()
        assertEquals("tel:0500000002", next(a)!!.data.toString())
        a.view<View>(R.id.address).performClick()
        // The route runs from the device location to the order's coordinates.
        assertEquals("http://maps.google.com/maps?saddr=24.5,46.5&daddr=24.7136,46.6753", next(a)!!.data.toString())
        a.view<View>(R.id.accept).performClick()
        // Accepting opens CarDetailsActivity for 101 and passes the filter names as extras; a
        // missing filter is passed as "".
        val car = waitForNext(a)
        assertEquals(CarDetailsActivity::class.java.name to 101, car.target())
        assertEquals(listOf("Denso", "", "K&N"), listOf("oil", "makena", "air").map { car.getStringExtra(it) })
        // 101 joins 104 and 105 among the accepted orders.
        assertEquals(listOf(101, 104, 105), ids("accepted"))

        val b = start(OrderDetailsActivity::class.java, intent(OrderDetailsActivity::class.java, 102))
        waitUntil { b.text(R.id.name).isNotEmpty() }
        // Refusing 102 returns to MainActivity and leaves only 103 current.
        b.view<View>(R.id.refuse).performClick()
        assertEquals(MainActivity::class.java.name, waitForNext(b).component!!.className)
        assertEquals(listOf(103), ids("current"))
    }

    @Test
    fun ordersTabs() {
        logIn()
        val m = start(MainActivity::class.java)
        val (current, done) = m.ordersTab()
        val tabs = m.frag<OrderFragment>().orders
        assertEquals(listOf("Current", "Completed"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        // Current lists 104 and 105, and Completed lists three orders.
        current.rv().rows(2)
        done.rv().rows(3)
        // A current row opens FinishOrderActivity and a completed row opens FinishedOrderActivity,
        // each with its order id.
        current.rv().row(1).performClick()
        assertEquals(FinishOrderActivity::class.java.name to 105, next(m)!!.target())
        done.rv().row(0).performClick()
        assertEquals(FinishedOrderActivity::class.java.name to 106, next(m)!!.target())
        // Completing 104 on the server moves it from Current (2 to 1) to Completed (3 to 4) once
        // each list is pulled.
        api().finish("en", 1, 104, "completed", null, null, null, null, null).execute()
        pull(current.rv())
        current.rv().rows(1)
        // The Completed page is brought on screen before its list is pulled.
        m.showCompleted()
        pull(done.rv())
        done.rv().rows(4)
    }

    @Test
    fun carDetailsSendsCar() {
        logIn()
        val a = start(CarDetailsActivity::class.java, intent(CarDetailsActivity::class.java, 104)
            .putExtra("oil", "Denso").putExtra("makena", "").putExtra("air", "K&N"))
        waitUntil { a.text(R.id.type) == "Toyota" }
        // The oil filter comes from the extras; an empty makena shows "Not specified"; the plate
        // letters are shown spaced as " A B D ".
        assertEquals(listOf("Camry", "2019", "2.5", "Semi-synthetic", "10W-40", "Castrol Edge", "Denso", "Not specified", "K&N", "JTNB11HK0K3000001", " A B D "),
            listOf(R.id.model, R.id.make_year, R.id.capacity, R.id.oil_type, R.id.viscosity, R.id.oil, R.id.oil_filter,
                R.id.makena_filter, R.id.air_filter, R.id.vin_no, R.id.plate_letter).map { a.text(it) })
        a.view<EditText>(R.id.vin_no).setText("VIN42")
        a.view<EditText>(R.id.plate_number).setText("999")
        a.view<EditText>(R.id.km_num).setText("50100")
        a.view<View>(R.id.confirm).performClick()
        assertEquals(FinishOrderActivity::class.java.name to 104, waitForNext(a).target())
        val car = api().getCar("en", 1, 104, null, null, null, null).execute().body()!!.data!!
        // The plate letters are saved without spaces as "ABD", and the kilometres go to the order,
        // not the car.
        assertEquals(listOf("VIN42", "ABD", "999", "50100"), listOf(car.chassis_number, car.plate_letters, car.plate_number, order(104).km_number))
    }

    @Test
    fun workOnAnOrder() {
        logIn()
        grant(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val a = start(FinishOrderActivity::class.java, intent(FinishOrderActivity::class.java, 104))
        waitUntil { a.text(R.id.name) == "Sara Alqahtani" }
        // Order 104 starts at 315SR; picking oil row 0 lowers the total to 295SR.
        assertEquals("315SR", a.text(R.id.amount))
        a.view<View>(R.id.oil_change).performClick()
        pick("Oil", 0)
        waitUntil { a.text(R.id.amount) == "295SR" }
        assertEquals("Mobil 1", a.text(R.id.oil))
        a.view<View>(R.id.type_change).performClick()
        // A type change shows the type list and then the viscosity list, in that order.
        pick("Oil type", 0)
        pick("Viscosity grade", 1)
        waitUntil { a.text(R.id.viscosity) == "0W-20" }
        assertEquals("Synthetic", a.text(R.id.type))
        a.view<View>(R.id.visc_change).performClick()
        pick("Viscosity grade", 0)
        waitUntil { a.text(R.id.viscosity) == "5W-30" }
        a.view<View>(R.id.wash_change).performClick()
        pick("Washing type", 2)
        waitUntil { a.text(R.id.wash_type) == "Full detailing" }
        val cans = a.view<EditText>(R.id.can_num)
        cans.setText("2")
        // The can count takes effect only on the IME Done action; with 2 cans the total becomes
        // 325SR.
        cans.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitUntil { a.text(R.id.amount) == "325SR" }
        // The server saved each choice, with the type and wash ids as strings.
        assertEquals(listOf(1, "1", 1, "3", 2), order(104).run { listOf(oil_id, oil_type_id, viscosity_id, wash_type_id, number_cans) })
        a.view<View>(R.id.phone).performClick()
        // Here the phone opens the dialer with ACTION_DIAL instead of placing a call.
        assertEquals(Intent.ACTION_DIAL to "tel:0500000002", next(a)!!.run { action to data.toString() })
        a.view<View>(R.id.address).performClick()
        // No location is set in this test, so the route's start is empty.
        assertEquals("http://maps.google.com/maps?saddr=,&daddr=24.7136,46.6753", next(a)!!.data.toString())
        a.view<View>(R.id.car_details).performClick()
        val car = next(a)!!
        assertEquals(CarDetailsActivity::class.java.name to 104, car.target())
        // Car details carries the order's makena filter, "Mann".
        assertEquals("Mann", car.getStringExtra("makena"))
        a.view<View>(R.id.accept).performClick()
        // Accepting here finishes 104 and returns to MainActivity with that id, leaving only 105
        // accepted.
        assertEquals(MainActivity::class.java.name to 104, waitForNext(a).target())
        assertEquals(listOf(105), ids("accepted"))
        // Before its order has come, car details does nothing.
        Client.BASE_URL = "http://127.0.0.1:1/"
        val early = start(FinishOrderActivity::class.java, intent(FinishOrderActivity::class.java, 105))
        early.view<View>(R.id.car_details).performClick()
        assertNull(next(early))
    }

    @Test
    fun finishedOrderIsReadOnly() {
        logIn()
        val a = start(FinishedOrderActivity::class.java, intent(FinishedOrderActivity::class.java, 106))
        waitUntil { a.text(R.id.name) == "Fahd Alotaibi" }
        assertEquals(listOf("Online payment", "5 cans", "Mobil 1", "0W-20", "Bosch"),
            listOf(R.id.pay, R.id.can_num, R.id.oil, R.id.viscosity, R.id.oil_filter).map { a.text(it) })
        // All six edit controls are hidden, because a finished order is read-only.
        assertEquals(List(6) { View.GONE }, listOf(R.id.oil_change, R.id.can_change, R.id.type_change, R.id.visc_change,
            R.id.wash_change, R.id.lay).map { a.view<View>(it).visibility })
    }

    @Test
    fun currentOrderOpensCarDetails() {
        logIn()
        grant(Manifest.permission.CALL_PHONE)
        val a = start(CurrentOrderDetailsActivity::class.java, intent(CurrentOrderDetailsActivity::class.java, 105))
        waitUntil { a.text(R.id.wash_type) == "Exterior wash" }
        // The current view hides the same controls, with can_lay in place of lay.
        assertEquals(List(6) { View.GONE }, listOf(R.id.oil_change, R.id.can_change, R.id.type_change, R.id.visc_change,
            R.id.wash_change, R.id.can_lay).map { a.view<View>(it).visibility })
        a.view<View>(R.id.phone).performClick()
        assertEquals("tel:0500000002", next(a)!!.data.toString())
        a.view<View>(R.id.address).performClick()
        // The destination keeps the four decimals of the order's coordinates.
        assertEquals("http://maps.google.com/maps?saddr=,&daddr=24.7000,46.6800", next(a)!!.data.toString())
        a.view<View>(R.id.car_details).performClick()
        val car = next(a)!!
        assertEquals(CarDetailsActivity::class.java.name to 105, car.target())
        // This order has no filters, so all three extras are empty strings.
        assertEquals(listOf("", "", ""), listOf("oil", "makena", "air").map { car.getStringExtra(it) })
        // Before its order has come, the address and car details do nothing.
        Client.BASE_URL = "http://127.0.0.1:1/"
        val early = start(CurrentOrderDetailsActivity::class.java, intent(CurrentOrderDetailsActivity::class.java, 105))
        // Intents started while the activity was created are cleared, so next() sees only what the
        // taps start.
        shadowOf(early).clearNextStartedActivities()
        early.view<View>(R.id.address).performClick()
        early.view<View>(R.id.car_details).performClick()
        assertNull(next(early))
    }

    @Test
    fun markerByType() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The order type decides the marker icon: washlocation for wash and oillocation for oil.
        for ((type, icon) in listOf("wash" to R.mipmap.washlocation, "oil" to R.mipmap.oillocation)) {
            val a = start(OrderLocationActivity::class.java, Intent(context, OrderLocationActivity::class.java)
                .putExtra("lat", "24.7").putExtra("lng", "46.6").putExtra("address", "Olaya St").putExtra("type", type))
            var map: GoogleMap? = null
            // The callback keeps the map so its markers can be checked once one is added.
            a.view<MapView>(R.id.map).getMapAsync { map = it }
            waitUntil("marker") { map?.markers?.size == 1 }
            assertEquals(LatLng(24.7, 46.6) to icon, map!!.markers[0].run { position to this.icon.resourceId })
            // The camera centres on the order's position.
            assertEquals(LatLng(24.7, 46.6), map!!.cameraPosition.target)
            assertEquals("Olaya St", a.text(R.id.your_location))
        }
        // Without the location permission the marker waits for the user's grant.
        shadowOf(context as Application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val a = start(OrderLocationActivity::class.java, Intent(context, OrderLocationActivity::class.java)
            .putExtra("lat", "24.7").putExtra("lng", "46.6").putExtra("address", "Olaya St").putExtra("type", "oil"))
        var map: GoogleMap? = null
        a.view<MapView>(R.id.map).getMapAsync { map = it }
        // The test waits until the map is ready and a permission request with code 800 has been
        // made; no marker is added before that.
        waitUntil("map") { map != null && shadowOf(a).lastRequestedPermission?.requestCode == 800 }
        assertEquals(0, map!!.markers.size)
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The result is delivered by hand with both permissions granted (0 is PERMISSION_GRANTED),
        // and the marker is then added immediately.
        a.onRequestPermissionsResult(800, shadowOf(a).lastRequestedPermission.requestedPermissions, intArrayOf(0, 0))
        assertEquals(LatLng(24.7, 46.6), map!!.markers.single().position)
    }

    // ---- the branches the jobs rest on

    @Test
    fun emptyListsShowTheirEmptyState() {
        // Provider 3 with its documents uploaded has one new order and none accepted or completed.
        val user = logIn("0500000003")
        val png = RequestBody.create(MediaType.parse("image/png"), byteArrayOf(1))
        val parts = listOf("vehicle_registration", "driving_license", "photo_id").map { MultipartBody.Part.createFormData(it, "$it.png", png) }
        // Three one-byte PNGs fill the three document parts, and the two remaining parts are null.
        api().AddImages("en", user.id!!, parts[0], parts[1], parts[2], null, null).execute()
        val m = start(MainActivity::class.java)
        val (current, done) = m.ordersTab()
        // Both tabs start on their empty layout.
        waitUntil { current.shown(R.id.lay_no_item) && done.shown(R.id.lay_no_item) }
        // A pull from an empty state asks again and shows what the server now holds.
        api().getOrder("en", 109, 3, "accept").execute()
        pull(current.findViewById(R.id.lay_no_item))
        current.rv().rows(1)
        waitUntil { !current.shown(R.id.lay_no_item) }
        // Completing 109 empties Current again and gives Completed its one row once that page is
        // pulled.
        api().finish("en", 3, 109, "completed", null, null, null, null, null).execute()
        pull(current.rv())
        current.rv().rows(0)
        waitUntil { current.shown(R.id.lay_no_item) }
        m.showCompleted()
        pull(done.findViewById(R.id.lay_no_item))
        done.rv().rows(1)
        waitUntil { !done.shown(R.id.lay_no_item) }
    }

    @Test
    fun missingDocumentsShowUploadLink() {
        logIn("0500000003")
        val m = start(MainActivity::class.java)
        val home = m.frag<HomeFragment>().view!!
        // Without documents, Home shows the no layout instead of the list and toasts the upload
        // hint.
        waitUntil { home.shown(R.id.no) }
        assertEquals(false, home.shown(R.id.lay))
        assertEquals("Upload the vehicle registration, driving license and ID to receive orders", toast())
        // The edit link opens EditProfileActivity, where the documents are uploaded.
        home.findViewById<View>(R.id.edit).performClick()
        assertEquals(EditProfileActivity::class.java.name, next(m)!!.component!!.className)
    }

    @Test
    fun failedRequestShowsNoInternet() {
        logIn()
        // The working URL is kept so it can be restored after the failure.
        val url = Client.BASE_URL
        Client.BASE_URL = "http://127.0.0.1:1/"
        val m = start(MainActivity::class.java)
        val home = m.frag<HomeFragment>().view!!
        waitUntil { home.shown(R.id.lay_no_internet) }
        // Once the server is back, a pull from the no-internet state lists the orders.
        Client.BASE_URL = url
        // A pull on the no-internet layout retries the request and lists the three orders.
        pull(home.findViewById(R.id.lay_no_internet))
        home.rv().rows(3)
        waitUntil("orders shown") { home.shown(R.id.lay) && !home.shown(R.id.lay_no_internet) }
        // Requests fail again, so both order tabs land on their no-internet layouts.
        Client.BASE_URL = "http://127.0.0.1:1/"
        val (current, done) = m.ordersTab()
        waitUntil { current.shown(R.id.lay_no_internet) && done.shown(R.id.lay_no_internet) }
    }

    @Test
    fun rowIconsFollowTypePaymentAndFilters() {
        logIn()
        val rv = start(MainActivity::class.java).frag<HomeFragment>().view!!.rv()
        rv.rows(3)
        // The icon and section ids, spelled as the layout names them.
        val ids = listOf(R.id.oil, R.id.wash, R.id.cash, R.id.cerdit, R.id.oil_filter, R.id.air_filter, R.id.makena_filter, R.id.purposes)
        val shown = (0..2).map { i -> rv.row(i).let { r -> ids.map { r.shown(it) } } }
        // Row 0 is an oil order paid in cash, with oil and air filters and purposes; row 1 is a
        // wash paid by card, with purposes only; row 2 is an oil order showing neither payment
        // icon and only the makena filter.
        assertEquals(listOf(true, false, true, false, true, true, false, true), shown[0])
        assertEquals(listOf(false, true, false, true, false, false, false, true), shown[1])
        assertEquals(listOf(true, false, false, false, false, false, true, false), shown[2])
    }

    @Test
    fun canCountIsRounded() {
        logIn()
        val a = start(FinishOrderActivity::class.java, intent(FinishOrderActivity::class.java, 104))
        // Order 104 starts with 4 cans.
        waitUntil { a.text(R.id.can_num) == "4" }
        val cans = a.view<EditText>(R.id.can_num)
        // 2.5 rounds up to 3 and 2.4 rounds down to 2, and both the server and the field show the
        // rounded count.
        for ((typed, sent) in listOf("2.5" to 3, "2.4" to 2)) {
            cans.setText(typed)
            cans.onEditorAction(EditorInfo.IME_ACTION_DONE)
            waitUntil { order(104).number_cans == sent && a.text(R.id.can_num) == "$sent" }
        }
    }
}

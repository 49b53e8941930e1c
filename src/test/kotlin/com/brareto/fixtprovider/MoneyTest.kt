/*
 * Covers the money screens: the amount due in MainActivity's title, FinacialActivity's rows and
 * settlement, the online payment pages and the revenue bars in ChartActivity. The class comment's
 * figures drive every expected number: orders 106 and 107 total 400, 10% of that is 40 due, and
 * order 107 alone is 13. Helpers open screens from the drawer, answer the pay dialog, and pick
 * dates in the range sheet found by its tag. owed() reads the server's own figures, so each
 * payment is checked where it is stored, not only on screen.
 */
package com.brareto.fixtprovider

import android.view.View
import android.webkit.WebView
import android.widget.DatePicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.brareto.fixtprovider.UI.Activities.ChartActivity
import com.brareto.fixtprovider.UI.Activities.FinacialActivity
import com.brareto.fixtprovider.UI.Activities.MainActivity
import com.brareto.fixtprovider.UI.Activities.PayActivity
import com.brareto.fixtprovider.UI.Activities.PayOneActivity
import com.github.mikephil.charting.charts.BarChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The amount due, the financial screen, online payment and revenues. Provider 1 owes 10% of orders 106 (270) and 107 (130). */
class MoneyTest : AppTest() {
    /**
     * Asks the server directly for provider 1's dues, independent of any screen.
     */
    private fun owed() = api().getFinacial("en", 1).execute().body()!!

    private fun main(): MainActivity = start(MainActivity::class.java)

    /** Opens the financial screen from the drawer of [main] and waits for its list. */
    private fun financial(main: MainActivity = main()): FinacialActivity {
        main.view<View>(R.id.financial).performClick()
        val fin = Robolectric.buildActivity(FinacialActivity::class.java, waitForNext(main)).setup().get()
        // The amount text is filled only from the reply, so while it is empty the screen is still
        // loading.
        waitUntil("financial") { fin.text(R.id.amount).isNotEmpty() }
        return fin
    }

    private fun row(fin: FinacialActivity, i: Int): View = fin.view<RecyclerView>(R.id.rv_recycle).getChildAt(i)

    /** Taps [button], picks [method] in dialog_pay (null keeps its default) and confirms. */
    private fun pay(button: View, method: Int?) {
        button.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Passing null skips the method click, so whatever the dialog preselects is confirmed; in
        // the online payment test that default leads to PayOneActivity.
        method?.let { dialog.findViewById<View>(it).performClick() }
        dialog.findViewById<View>(R.id.confirm).performClick()
    }

    private fun webUrl(page: android.app.Activity) = shadowOf(page.view<WebView>(R.id.web)).lastLoadedUrl

    /** Picks the days [from]..[to] days before today in the open range picker and confirms. */
    private fun pickRange(chart: ChartActivity, from: Int, to: Int) {
        // The range picker is a DialogFragment added under "SOME_TAG"; its two date pickers and
        // its ok button are found by view tags.
        val sheet = chart.supportFragmentManager.findFragmentByTag("SOME_TAG") as DialogFragment
        for ((tag, back) in listOf("start" to from, "end" to to)) {
            // Each end is counted back from today, so from 7 to 0 spans eight calendar days with
            // today included.
            val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -back) }
            sheet.requireView().findViewWithTag<DatePicker>(tag)
                    .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        }
        sheet.requireView().findViewWithTag<View>("ok").performClick()
    }

    /**
     * Short English weekday names, such as "Mon", matching the chart's x labels.
     */
    private fun weekday(back: Int): String = SimpleDateFormat("EEE", Locale("en"))
            .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -back) }.time)

    private fun bars(chart: ChartActivity): List<Pair<String, Float>> {
        val data = chart.view<BarChart>(R.id.barChart).data
        // Pairs each entry's x label with its value; `val` is quoted because val is a Kotlin
        // keyword.
        return data.dataSet.entries.map { data.xVals[it.xIndex] to it.`val` }
    }

    @Test
    fun mainTitleShowsAmountDueAndOpensChart() {
        logIn()
        val main = main()
        // 40.0 SR is 10% of 270 + 130.
        waitUntil("amount due") { main.text(R.id.title) == "40.0 SR" }
        // While something is owed, the title takes the logo's place.
        assertEquals(View.GONE, main.view<View>(R.id.logo).visibility)
        main.view<View>(R.id.title).performClick()
        assertEquals(ChartActivity::class.java.name, waitForNext(main).component!!.className)
    }

    @Test
    fun financialRowsAndCashSettlement() {
        logIn()
        var fin = financial()
        assertEquals("400.0", fin.text(R.id.orders))
        assertEquals("40.0", fin.text(R.id.amount))
        val second = row(fin, 1)
        // Row 1 is order 107: price 130 and commission 13, which is 10%.
        assertEquals(listOf("107", "130", "13"), listOf(R.id.order_num, R.id.price, R.id.commission)
                .map { second.findViewById<TextView>(it).text.toString() })
        // A cash settlement of one order returns to MainActivity with a toast, after which the
        // server owes only for 106.
        pay(second.findViewById(R.id.settlement), R.id.cash)
        var main = waitForNext(fin)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("Dues paid", toast())
        assertEquals(listOf(106), owed().data!!.map { it.order_id })

        fin = financial(Robolectric.buildActivity(MainActivity::class.java, main).setup().get())
        // 27.0 is 10% of order 106's 270, what remains once 107 is settled.
        assertEquals("27.0", fin.text(R.id.amount))
        pay(fin.view(R.id.pay), R.id.cash)
        main = waitForNext(fin)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // Paying everything in cash brings the server's amount down to 0.
        assertEquals(0f, owed().amount)
    }

    @Test
    fun onlinePaymentPagesForOneOrderAndForAll() {
        logIn()
        val fin = financial()
        // Keeping the default method on row 0 opens the online page for that single order, with
        // financial_id 106.
        pay(row(fin, 0).findViewById(R.id.settlement), null)
        val one = Robolectric.buildActivity(PayOneActivity::class.java, waitForNext(fin)).setup().get()
        assertEquals("https://pay.example/online-payment?financial=one&financial_id=106&provider=1", webUrl(one))
        pay(fin.view(R.id.pay), R.id.online)
        val all = Robolectric.buildActivity(PayActivity::class.java, waitForNext(fin)).setup().get()
        assertEquals("https://pay.example/online-payment?financial=all&provider=1", webUrl(all))
        // Opening either payment page pays nothing; the server still holds 40.
        assertEquals(40f, owed().amount)
    }

    @Test
    fun revenuesOfAPickedWeek() {
        logIn()
        val main = main()
        main.view<View>(R.id.Revenues).performClick()
        val chart = Robolectric.buildActivity(ChartActivity::class.java, waitForNext(main)).setup().get()
        pickRange(chart, 7, 0)
        waitUntil("revenues") { chart.text(R.id.num_orders).isNotEmpty() }
        // There are eight bars, from 7 days ago to today: 130 three days back, 270 one day back,
        // and 0 on every other day.
        assertEquals((7 downTo 0).map { weekday(it) to mapOf(3 to 130f, 1 to 270f).getOrDefault(it, 0f) }, bars(chart))
        // 400.0 is the orders' total value; 360 is that total less the 40 commission, shown twice;
        // 2 is the count of orders.
        assertEquals(listOf("SR 400.0", "SR 360", "SR 360", "2"),
                listOf(R.id.coast, R.id.earn, R.id.earnings, R.id.num_orders).map { chart.text(it) })
    }

    @Test
    fun rangesOtherThanSevenDaysShowSelectDays() {
        logIn()
        val chart = start(ChartActivity::class.java)
        // 6 to 0 is a difference of six days and is refused with the select_days toast; only a
        // difference of exactly seven is accepted.
        pickRange(chart, 6, 0)
        assertEquals(context.getString(R.string.select_days), toast())
        for (span in listOf(8, 57)) {
            // The toasts are cleared so each span's toast is checked on its own.
            ShadowToast.reset()
            chart.view<View>(R.id.date).performClick()
            // The main looper is idled so the sheet reopened by the date tap is attached before
            // pickRange looks it up.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            // For span 8 this picks 9 to 1, and for span 57 it picks 58 to 1: differences of 8 and
            // 57, both refused.
            pickRange(chart, span + 1, 1)
            assertEquals("span $span", context.getString(R.string.select_days), toast())
        }
        // No refused range loaded chart data.
        assertNull(chart.view<BarChart>(R.id.barChart).data)
        chart.view<View>(R.id.date).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // 8 to 1 differs by seven and is accepted even though it ends yesterday; both orders still
        // fall inside it, across eight bars.
        pickRange(chart, 8, 1)
        waitUntil("revenues") { chart.text(R.id.num_orders) == "2" }
        assertEquals(8, bars(chart).size)
    }

    @Test
    fun zeroAmountShowsLogo() {
        logIn()
        val main = main()
        waitUntil("amount due") { main.view<View>(R.id.title).visibility == View.VISIBLE }
        api().payAll("en", 1).execute()
        // getFinacial is called on the live activity so it refetches without a restart after the
        // server-side payment.
        main.getFinacial()
        // A zero amount swaps back: the logo shows and the title is hidden.
        waitUntil("logo") { main.view<View>(R.id.logo).visibility == View.VISIBLE }
        assertEquals(View.GONE, main.view<View>(R.id.title).visibility)
    }

    @Test
    fun payingWhenNothingIsOwed() {
        logIn()
        var fin = financial()
        // The server is paid after the screen has loaded, so the screen's rows are now stale.
        api().payAll("en", 1).execute()
        ShadowToast.reset()
        pay(row(fin, 0).findViewById(R.id.settlement), R.id.cash)
        // Settling a stale row gets the server's "Nothing is owed" toast and no navigation.
        assertEquals("Nothing is owed", waitForToast())
        assertNull(next(fin))
        fin = financial()
        // Reopened with nothing owed: the amount is 0.0, the pay button is hidden, and the empty
        // layout shows.
        assertEquals(listOf("0.0", View.GONE, View.VISIBLE), listOf(fin.text(R.id.amount),
                fin.view<View>(R.id.pay).visibility, fin.view<View>(R.id.lay_no_item).visibility))
        // A pull from the empty state shows the order completed since.
        api().finish("en", 1, 104, "completed", null, null, null, null, null).execute()
        // The pull is made on the empty layout itself, since it covers the list.
        pull(fin.view(R.id.lay_no_item))
        waitUntil("new due") { fin.view<RecyclerView>(R.id.rv_recycle).childCount == 1 && !fin.view<View>(R.id.lay_no_item).isShown }
        assertEquals("104", row(fin, 0).findViewById<TextView>(R.id.order_num).text.toString())
    }
}

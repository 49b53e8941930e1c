/*
 * Shows a revenue screen where the user picks a date range and sees a bar chart of per-day totals
 * with summary figures. initializeComponents binds the views, opens a range picker at once and
 * again whenever the date text is tapped. Both picker listeners store the range in start and end
 * and compute days. Only a range spanning seven whole days triggers getChart, which sends start
 * and end with the saved language and user id to the revenues service. A reply whose value is "1"
 * feeds setBarChart and fills the cost, earnings and order count labels.
 */
package com.brareto.fixtprovider.UI.Activities

import android.content.Intent
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.Client
import com.brareto.fixtprovider.Models.DayModel
import com.brareto.fixtprovider.Models.ReverenceResponse
import com.brareto.fixtprovider.Network.Service
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.Uitls.CommonUtil
import com.aminography.primecalendar.PrimeCalendar
import com.aminography.primecalendar.civil.CivilCalendar
import com.aminography.primecalendar.common.CalendarFactory
import com.aminography.primecalendar.common.CalendarType
import com.aminography.primedatepicker.PickType
import com.aminography.primedatepicker.fragment.PrimeDatePickerBottomSheet
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChartActivity : Parent_Activity() {
    lateinit var barChart: BarChart
    lateinit var date: TextView
    lateinit var earn: TextView
    lateinit var earning: TextView
    lateinit var coast: TextView
    lateinit var order_num: TextView
    lateinit var back: ImageView
    lateinit var title: TextView
    override fun getLayoutResource(): Int {
        return R.layout.activity_earnings
    }
    /**
     * These are filled in by whichever range picker fires last. getChart reads start and end with
     * !!, so it must not run before a range is chosen.
     */
    lateinit var date1: Date
    lateinit var date2: Date
    var start: String? = null
    var end: String? = null
    var difference = 0L
    var days = 0
    override fun initializeComponents() {
        barChart = findViewById(R.id.barChart)
        date = findViewById(R.id.date)
        earn = findViewById(R.id.earn)
        earning = findViewById(R.id.earnings)
        coast = findViewById(R.id.coast)
        order_num = findViewById(R.id.num_orders)
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        // The toolbar back button reopens MainActivity and finishes this screen so it does not
        // stay on the stack.
        back.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        title.text = getString(R.string.Revenues)
        // The same calendar instance is handed to both picker sheets.
        val calendar = CalendarFactory.newInstance(CalendarType.CIVIL)
        date.setOnClickListener {
            // PickType.RANGE_START makes the sheet ask for a start day and then an end day; the
            // remaining arguments are left null.
            val pickDate = PrimeDatePickerBottomSheet.newInstance(
                    CivilCalendar(),
                    null,
                    calendar,
                    PickType.RANGE_START,
                    null, null, null,
                    null, null
            )
            pickDate.setOnDateSetListener(object : PrimeDatePickerBottomSheet.OnDayPickedListener {
                override fun onSingleDayPicked(singleDay: PrimeCalendar) {}
                override fun onRangeDaysPicked(startDay: PrimeCalendar, endDay: PrimeCalendar) {
                    // The English locale keeps the dd-MM-yyyy strings in Western digits whatever
                    // the device language, since these strings go to the server.
                    val format = SimpleDateFormat("dd-MM-yyyy", Locale("en"))
                    date1 = startDay.time!!
                    date2 = endDay.time!!
                    date.setText(startDay.monthDayString + " - " + endDay.monthDayString)
                    start = format.format(date1)
                    end = format.format(date2)
                    Log.e("start", start!!)
                    Log.e("end", end!!)
                    difference = date2.time - date1.time
                    // toDays truncates toward zero, so 1 Jan to 8 Jan gives 7 and loads the chart,
                    // while 1 Jan to 7 Jan gives 6 and only shows the select_days toast.
                    days = TimeUnit.MILLISECONDS.toDays(difference).toInt()
                    Log.e("diff", days.toString())
                    if (days == 7) {
                        getChart()
                    } else {
                        CommonUtil.makeToast(
                                mContext,
                                getString(R.string.select_days)
                        )
                    }
                }

                override fun onMultipleDaysPicked(multipleDays: List<PrimeCalendar>) {

                }

            })
            pickDate.show(supportFragmentManager, "SOME_TAG")
        }

        // The range picker is also opened right away when the screen starts
        val sheet = PrimeDatePickerBottomSheet.newInstance(
                CivilCalendar(),
                null,
                calendar,
                PickType.RANGE_START,
                null, null, null,
                null, null
        )
        // This listener repeats the tap-opened sheet's logic, so any change to the range rules has
        // to be made in both places.
        sheet.setOnDateSetListener(object : PrimeDatePickerBottomSheet.OnDayPickedListener {
            override fun onSingleDayPicked(singleDay: PrimeCalendar) {}
            override fun onRangeDaysPicked(startDay: PrimeCalendar, endDay: PrimeCalendar) {
                val format = SimpleDateFormat("dd-MM-yyyy", Locale("en"))
                date1 = startDay.time!!
                Log.e("date", date1.toString())
                date2 = endDay.time!!
                Log.e("date", date2.toString())
                date.setText(startDay.monthDayString + " - " + endDay.monthDayString)
                start = format.format(date1)
                end = format.format(date2)
                Log.e("start", start!!)
                Log.e("end", end!!)
                difference = date2.time - date1.time
                days = TimeUnit.MILLISECONDS.toDays(difference).toInt()
                Log.e("diff", days.toString())
                // The same seven-day rule applies here: the end day must fall seven whole days
                // after the start day.
                if (days == 7) {
                    getChart()
                } else {
                    CommonUtil.makeToast(
                            mContext,
                            getString(R.string.select_days)
                    )
                }
            }

            override fun onMultipleDaysPicked(multipleDays: List<PrimeCalendar>) {

            }

        })
        sheet.show(supportFragmentManager, "SOME_TAG")
    }



    /**
     * Each day's total becomes one bar, and its id is used as the x index. That index picks which
     * entry of dayNames labels the bar, so ids line up with the list order.
     */
    private fun setBarChart(days: ArrayList<DayModel>) {
        val barEntries = ArrayList<BarEntry>()
        for (day in days) {
            val total = day.total!!.toFloat()
            barEntries.add(BarEntry(total, day.id!!))
        }

        val dataSet = BarDataSet(barEntries, "")
        val dayNames = ArrayList<String>()

        for (day in days) {
            dayNames.add(day.day!!)

        }

        barChart.data = BarData(dayNames, dataSet)
        barChart.setDescription("")
        // The colour is set on the data set already attached to the chart, and it still takes
        // effect when the chart draws.
        dataSet.color = (resources.getColor(R.color.colorPrimaryDark))


        // The bars grow vertically over 5000 ms.
        barChart.animateY(5000)



    }

    /**
     * A progress dialog stays up until one of the two callbacks runs. The call needs start, end
     * and the stored user id to be non-null.
     */
    fun getChart() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
                ?.getRevenues(mLanguagePrefManager.appLanguage, mSharedPrefManager.userData.id!!,start!!, end!!)?.enqueue(object :
                Callback<ReverenceResponse> {
            // On a network or parse failure the error is reported through CommonUtil before the
            // dialog closes.
            override fun onFailure(call: Call<ReverenceResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(call: Call<ReverenceResponse>, response: Response<ReverenceResponse>) {
                hideProgressDialog()
                // A non-successful HTTP reply only closes the dialog, and nothing else is shown.
                if (response.isSuccessful) {
                    if (response.body()?.value == "1") {
                        setBarChart(response.body()?.data!!)
                        // coast shows the response total, while earn and earning both show the
                        // earnings value, each prefixed with the SR string.
                        coast.text = getString(R.string.SR)+" "+ response.body()?.total
                        earn.text = getString(R.string.SR) +" "+response.body()?.earnings
                        earning.text = getString(R.string.SR) +" "+response.body()?.earnings
                        order_num.text = "${response.body()?.orders}"

                    } else {
                        // When value is anything other than "1", the server's msg text is shown as
                        // a toast.
                        CommonUtil.makeToast(mContext, response.body()?.msg)

                    }

                }

            }

        })
    }

    /**
     * super finishes this activity, and then MainActivity is started, matching the toolbar back
     * button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, MainActivity::class.java))
    }


}

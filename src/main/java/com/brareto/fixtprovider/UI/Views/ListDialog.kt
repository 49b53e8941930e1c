/*
 * Builds a centered, non-cancelable dialog that shows title and lists mItemsList through
 * ListsAdapter, using the recycler_list row layout. onCreate prepares the window and then calls
 * initializeComponents. That method binds the views, attaches the supplied listener to the
 * adapter, shows the empty-state layout when the list has no items, and lets the close icon
 * dismiss the dialog.
 */
package com.brareto.fixtprovider.UI.Views

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.fixtprovider.Listeners.OnItemClickListener
import com.brareto.fixtprovider.Models.VehicleModel
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.UI.Adapters.ListsAdapter

/**
 * Lists the items of mItemsList (wash types, oils, oil types or viscosities) and passes item clicks to the given onItemClickListener.
 */
class ListDialog(
internal var mContext: Context,
internal var onItemClickListener: OnItemClickListener,
internal var mItemsList: ArrayList<VehicleModel>,
internal var title: String,
) : Dialog(mContext) {
    internal var rvRecycle: RecyclerView? = null
    internal lateinit var mLinearLayoutManager: LinearLayoutManager
    internal lateinit var mListAdapter: ListsAdapter
    internal var tv_title: TextView? = null
    internal var lay_no_data: LinearLayout? = null
    internal var iv_close: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because the framework rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dailog_custom_layout)
        // Both sizes are wrap-content, so the dialog takes the size of its layout rather than the
        // default window width.
        window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT)
        window!!.setGravity(Gravity.CENTER)
        // Back presses and outside touches do not close the dialog, which leaves the close icon or
        // the caller to dismiss it.
        setCancelable(false)
        initializeComponents()

    }

    private fun initializeComponents() {
        tv_title = findViewById(R.id.tv_title)
        rvRecycle = findViewById(R.id.rv_recycle)
        lay_no_data = findViewById(R.id.lay_no_data)
        iv_close= findViewById(R.id.iv_close)
        tv_title!!.text = title
        mLinearLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rvRecycle!!.layoutManager = mLinearLayoutManager
        mListAdapter = ListsAdapter(mContext, mItemsList, R.layout.recycler_list)
        // Item clicks go straight to the caller's listener, and the dialog itself does not dismiss
        // on a click.
        mListAdapter.onItemClickListener = onItemClickListener
        rvRecycle!!.adapter = mListAdapter
        // The list size is checked once, when the dialog is created. lay_no_data is only ever made
        // visible here, so its visibility in the layout decides the non-empty case.
        if (mItemsList.size == 0)
            lay_no_data!!.visibility = View.VISIBLE
        iv_close?.setOnClickListener {
            dismiss()
        }
    }

}

/*
 * Shows a long toast built from toast_custom_layout, with message centered in its text view. The
 * toast sits at the bottom edge, stretched across the width and raised 70 pixels.
 */
package com.brareto.fixtprovider.UI.Views

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.brareto.fixtprovider.R

class Toaster(internal var mContext: Context) : Toast(mContext) {

    /**
     * Make text in center gravity
     * @param message
     */
    fun makeToast(message: String) {
        val inflater = mContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // No parent is passed because a toast view is attached by the system.
        @SuppressLint("InflateParams") val layout = inflater.inflate(R.layout.toast_custom_layout, null)
        val text = layout.findViewById(R.id.tv_toast_message) as TextView
        text.gravity = Gravity.CENTER
        val toast = Toast(mContext)
        text.text = message
        toast.view = layout
        toast.setGravity(Gravity.BOTTOM or Gravity.FILL_HORIZONTAL, 0, 70)
        toast.duration = Toast.LENGTH_LONG
        toast.show()
    }
}

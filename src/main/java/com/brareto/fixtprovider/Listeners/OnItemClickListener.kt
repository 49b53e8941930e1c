/*
 * Contract for reporting a click on a list item, passing the clicked view and its position.
 */
package com.brareto.fixtprovider.Listeners

import android.view.View

interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)
}

/*
 * Shows one VehicleModel name per row and forwards row taps to onItemClickListener.
 * onCreateViewHolder inflates layoutId into a ViewHolder that holds a single name view.
 * onBindViewHolder sets the vehicle's name there and attaches a click listener to the whole item
 * view. The listener passes the item view and the bound position.
 */
package com.brareto.fixtprovider.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.fixtprovider.Base.ParentRecyclerAdapter
import com.brareto.fixtprovider.Base.ParentRecyclerViewHolder
import com.brareto.fixtprovider.Models.VehicleModel
import com.brareto.fixtprovider.R

class ListsAdapter : ParentRecyclerAdapter<VehicleModel> {
    constructor(context: Context, data: List<VehicleModel>, layoutId : Int) : super(context, data, layoutId)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(mcontext).inflate(layoutId, viewGroup, false)
        return ViewHolder(v)
    }
    /**
     * Returns the text view's current color as a packed ARGB int.
     */
    fun getTextColor(tv: TextView): Int {
        return tv.getCurrentTextColor()
    }

    fun setTextColor(tv: TextView, color: Int) {
        tv.setTextColor(color)
    }
    override fun onBindViewHolder(holder: ParentRecyclerViewHolder , position: Int) {
        val viewHolder = holder as ViewHolder
        val vehicleModel = data.get(position)

        // name is declared nullable, so !! throws if the inflated layout has no R.id.name view.
        viewHolder.name!!.setText(vehicleModel.name)

        // A tap anywhere in the row is reported, because the listener sits on itemView rather than
        // on the name view.
        viewHolder.itemView.setOnClickListener({onItemClickListener.onItemClick(viewHolder.itemView,position)})
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var name: TextView?
        init {
            name = itemView.findViewById(R.id.name)
            }
    }
}

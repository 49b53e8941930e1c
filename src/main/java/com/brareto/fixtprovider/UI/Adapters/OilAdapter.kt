/*
 * Shows OilModel rows. onCreateViewHolder inflates layoutId into a ViewHolder that finds three
 * text views once. onBindViewHolder writes viscosity, quantity_oile and oil_type into those views
 * for the row at that position. No click handling is set up for these rows.
 */
package com.brareto.fixtprovider.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.fixtprovider.Base.ParentRecyclerAdapter
import com.brareto.fixtprovider.Base.ParentRecyclerViewHolder
import com.brareto.fixtprovider.Models.OilModel
import com.brareto.fixtprovider.R

class OilAdapter : ParentRecyclerAdapter<OilModel> {

    constructor(context: Context, data: List<OilModel>, layoutId : Int) : super(context, data, layoutId)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        // attachToRoot is false, so the RecyclerView adds the row to its parent rather than the
        // inflater doing it.
        val v = LayoutInflater.from(mcontext).inflate(layoutId, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder , position: Int) {
        // The cast holds because onCreateViewHolder in this adapter only ever returns this inner
        // ViewHolder.
        val viewHolder = holder as ViewHolder
        val oilModel = data.get(position)
        viewHolder.m.setText(oilModel.viscosity)
        viewHolder.quantity.setText(oilModel.quantity_oile)
        viewHolder.name.setText(oilModel.oil_type)

    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var m:TextView
        internal var quantity: TextView
        internal var name: TextView

        /**
         * Looking the views up once here keeps findViewById out of each bind.
         */
        init {
            m = itemView.findViewById(R.id.m)
            quantity = itemView.findViewById(R.id.quantity)
            name = itemView.findViewById(R.id.name)
        }
    }
}

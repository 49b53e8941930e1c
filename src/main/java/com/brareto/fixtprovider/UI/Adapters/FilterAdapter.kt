/*
 * Shows a list of FilterModel rows, each inflated from the layoutId given at construction.
 * onCreateViewHolder builds a ViewHolder that looks up its three text views once, and
 * onBindViewHolder copies the model at the bound position into them. No click handling is set up
 * for these rows.
 */
package com.brareto.fixtprovider.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.fixtprovider.Base.ParentRecyclerAdapter
import com.brareto.fixtprovider.Base.ParentRecyclerViewHolder
import com.brareto.fixtprovider.Models.FilterModel
import com.brareto.fixtprovider.R

class FilterAdapter : ParentRecyclerAdapter<FilterModel> {

    constructor(context: Context, data: List<FilterModel>, layoutId : Int) : super(context, data, layoutId)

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
        val filterModel = data.get(position)
        viewHolder.quantity.setText(filterModel.quantity_filter)
        viewHolder.name.setText(filterModel.filter_type)
        viewHolder.car.setText(filterModel.filter)

    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var quantity: TextView
        internal var name: TextView
        internal var car: TextView

        /**
         * The views are looked up once per holder, so later binds reuse them without calling
         * findViewById again.
         */
        init {
            quantity = itemView.findViewById(R.id.quantity)
            name = itemView.findViewById(R.id.name)
            car = itemView.findViewById(R.id.car)
        }
    }
}

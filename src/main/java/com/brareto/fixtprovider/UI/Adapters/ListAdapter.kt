/*
 * Shows one ListModel code per row and sends row taps to onItemClickListener. onCreateViewHolder
 * inflates layoutId into a ViewHolder that holds one name view. onBindViewHolder writes the
 * model's code into that view and makes the whole item view clickable.
 */
package com.brareto.fixtprovider.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.fixtprovider.Base.ParentRecyclerAdapter
import com.brareto.fixtprovider.Base.ParentRecyclerViewHolder
import com.brareto.fixtprovider.Models.ListModel
import com.brareto.fixtprovider.R

class ListAdapter : ParentRecyclerAdapter<ListModel> {
    constructor(context: Context, data: List<ListModel>, layoutId : Int) : super(context, data, layoutId)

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
        val listModel = data.get(position)

        // name is declared nullable, so !! throws if the inflated layout has no R.id.name view.
        viewHolder.name!!.setText(listModel.code)

        // The listener is set on the whole item view, so a tap anywhere in the row reports the
        // item view and its position.
        viewHolder.itemView.setOnClickListener({onItemClickListener.onItemClick(viewHolder.itemView,position)})
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var name: TextView?
        init {
            name = itemView.findViewById(R.id.name)
            }
    }
}

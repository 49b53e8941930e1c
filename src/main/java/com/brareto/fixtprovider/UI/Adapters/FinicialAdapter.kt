/*
 * Shows FinacialModel rows and reports taps on each row's settlement view. A ViewHolder finds four
 * text views in the inflated layoutId once. onBindViewHolder fills in the order number, total and
 * commission. It then hands the settlement view and the bound position to onItemClickListener,
 * which comes from the parent adapter.
 */
package com.brareto.fixtprovider.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.fixtprovider.Base.ParentRecyclerAdapter
import com.brareto.fixtprovider.Base.ParentRecyclerViewHolder
import com.brareto.fixtprovider.Models.FinacialModel
import com.brareto.fixtprovider.R

class FinicialAdapter : ParentRecyclerAdapter<FinacialModel> {

    constructor(context: Context, data: List<FinacialModel>, layoutId : Int) : super(context, data, layoutId)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(mcontext).inflate(layoutId, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder , position: Int) {
        val viewHolder = holder as ViewHolder
        val finacialModel = data.get(position)
        // order_id is turned into text with toString, while the total and commission are passed
        // straight to setText.
        viewHolder.order_num.setText(finacialModel.order_id.toString())

        viewHolder.price.setText(finacialModel.total_order)
        viewHolder.commission.setText(finacialModel.commission)

        // Each bind sets a new listener that replaces the old one, so a recycled holder reports
        // the position from its latest bind.
        viewHolder.settlement.setOnClickListener {
            onItemClickListener.onItemClick(viewHolder.settlement,position)           }
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var order_num: TextView
        internal var price : TextView
        internal var commission : TextView
        internal var settlement : TextView
        /**
         * The views are looked up once here, so each bind only sets text and a listener.
         */
        init {
            order_num = itemView.findViewById(R.id.order_num)
            price = itemView.findViewById(R.id.price)
            commission = itemView.findViewById(R.id.commission)
            settlement = itemView.findViewById(R.id.settlement)

        }
    }
}

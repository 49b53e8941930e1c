/*
 * Shows a list of OrderModel items as rows inflated from the layout id given to the constructor.
 * onCreateViewHolder inflates a row and wraps it in ViewHolder, which finds its child views once.
 * onBindViewHolder then fills the texts, loads the avatar with Glide and shows or hides icons by
 * comparing the order's string fields. A click on a row passes the view and its position to the
 * inherited onItemClickListener.
 */
package com.brareto.fixtprovider.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.brareto.fixtprovider.Base.ParentRecyclerAdapter
import com.brareto.fixtprovider.Base.ParentRecyclerViewHolder
import com.brareto.fixtprovider.Listeners.OnItemClickListener
import com.brareto.fixtprovider.Models.OrderModel
import com.brareto.fixtprovider.R
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

class OrderAdapter  (context: Context, data: MutableList<OrderModel>, layoutId: Int) : ParentRecyclerAdapter<OrderModel>(context,data,layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving it to the RecyclerView to attach the row.
        val v = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        val viewHolder = holder as ViewHolder
        val orderModel = data.get(position)
        viewHolder.name.text = orderModel.name
        Glide.with(mcontext).load(orderModel.avatar).into(viewHolder.image)
        viewHolder.car.text = orderModel.car
        // A date D and a time T are shown as "D _ T".
        viewHolder.time.text = orderModel.date +" _ " + orderModel.time
        // The comparison is exact and case-sensitive. An order_type other than "oil" or "wash"
        // changes neither icon.
        if (orderModel.order_type.equals("oil")){

            viewHolder.oil.visibility = View.VISIBLE
            viewHolder.wash.visibility = View.GONE
        }else if (orderModel.order_type.equals("wash")){

            viewHolder.oil.visibility = View.GONE
            viewHolder.wash.visibility = View.VISIBLE
        }
        // available_stock is compared as text, so only the exact string "0" hides purpose. Any
        // other value, including an empty one, shows it.
        if (orderModel.available_stock.equals("0")){

            viewHolder.purpose.visibility = View.GONE
        }else{

            viewHolder.purpose.visibility = View.VISIBLE
        }

        // Each of the three filter icons is hidden only when its field is an empty string.
        if (orderModel.oil_filter.equals("")){
            viewHolder.oil_filter.visibility = View.GONE
        }else{

            viewHolder.oil_filter.visibility = View.VISIBLE
        }

        if (orderModel.filter_air.equals("")){
            viewHolder.air_filter.visibility = View.GONE
        }else{

            viewHolder.air_filter.visibility = View.VISIBLE
        }
        if (orderModel.filter_makina.equals("")){
            viewHolder.makena_filter.visibility = View.GONE
        }else{

            viewHolder.makena_filter.visibility = View.VISIBLE
        }
        // An empty payment_type hides both icons, "cash" shows only cash, and "online" shows only
        // credit. Other values change neither icon.
        if (orderModel.payment_type.equals("")){
            viewHolder.cash.visibility = View.GONE
            viewHolder.credit.visibility = View.GONE

        }else{
            if (orderModel.payment_type.equals("cash")){

                viewHolder.cash.visibility = View.VISIBLE
                viewHolder.credit.visibility = View.GONE
            }else if (orderModel.payment_type.equals("online")){

                viewHolder.cash.visibility = View.GONE
                viewHolder.credit.visibility = View.VISIBLE
            }

        }

        // The position is captured when the row is bound, so the click reports the position the
        // row had at that bind.
        holder.itemView.setOnClickListener {
            onItemClickListener.onItemClick(it,position)
        }
    }
    /**
     * Holds the view references found once per inflated row, so binding does not search the row
     * again.
     */
    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        var name: TextView
        var image: CircleImageView
        var car: TextView
        var oil: ImageView
        var wash: ImageView
        var oil_filter: ImageView
        var air_filter: ImageView
        var makena_filter: ImageView
        var cash: ImageView
        var time: TextView
        var purpose: TextView
        var credit : ImageView
        init {

            name = itemView.findViewById(R.id.name)
            image = itemView.findViewById(R.id.image)
            car = itemView.findViewById(R.id.car)
            oil = itemView.findViewById(R.id.oil)
            wash = itemView.findViewById(R.id.wash)
            oil_filter = itemView.findViewById(R.id.oil_filter)
            air_filter = itemView.findViewById(R.id.air_filter)
            makena_filter = itemView.findViewById(R.id.makena_filter)
            cash = itemView.findViewById(R.id.cash)
            credit = itemView.findViewById(R.id.cerdit)
            purpose = itemView.findViewById(R.id.purposes)
            time = itemView.findViewById(R.id.time)
        }
    }
}

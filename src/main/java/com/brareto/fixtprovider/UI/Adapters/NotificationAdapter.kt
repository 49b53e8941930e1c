/*
 * Shows notification texts in swipeable rows with alternating backgrounds and a delete action
 * revealed by swiping. Each ViewHolder keeps the delete view, the text view, the SwipeLayout and
 * the background layout. onBindViewHolder picks the row color from the position's parity and sets
 * the text. It sets up the swipe so that bottom_wraper pulls out from the right edge. Finally, it
 * forwards delete taps with the position to the parent's onItemClickListener.
 */
package com.brareto.fixtprovider.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.brareto.fixtprovider.Base.ParentRecyclerAdapter
import com.brareto.fixtprovider.Base.ParentRecyclerViewHolder
import com.brareto.fixtprovider.Models.NotificationModel
import com.brareto.fixtprovider.R
import com.daimajia.swipe.SwipeLayout

class NotificationAdapter : ParentRecyclerAdapter<NotificationModel> {

    constructor(context: Context, data: List<NotificationModel>, layoutId : Int) : super(context, data, layoutId)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(mcontext).inflate(layoutId, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder , position: Int) {
        val viewHolder = holder as ViewHolder
        val notifiModel = data.get(position)

        // Odd positions get colorPrimary and even ones get R.color.color, so positions 0, 1 and 2
        // come out as color, colorPrimary and color. Both branches assign a background, so a
        // recycled row never keeps its previous color.
        if (position%2 == 1){
            // ContextCompat.getDrawable on a color resource gives a drawable filled with that
            // color.
            viewHolder.lay.background = ContextCompat.getDrawable(mcontext,R.color.colorPrimary)
        } else{
            viewHolder.lay.background = ContextCompat.getDrawable(mcontext,R.color.color)
        }
        viewHolder.text!!.setText(notifiModel.content)

        // PullOut slides the bottom view in beside the moving surface instead of exposing it in
        // place underneath.
        viewHolder.swipe.showMode = SwipeLayout.ShowMode.PullOut
        // This registers bottom_wraper as the view revealed by dragging from the right edge. It
        // runs on every bind, so recycled holders register the same edge again.
        viewHolder.swipe.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipe.findViewById(R.id.bottom_wraper))

        // A recycled holder drops the listener its last bind added.
        viewHolder.swipe.removeAllSwipeListener()
        // All six callbacks have empty bodies, so swiping on its own runs no app logic; only the
        // delete tap below does.
        viewHolder.swipe.addSwipeListener(object : SwipeLayout.SwipeListener {
            override fun onClose(layout: SwipeLayout) {
                //when the SurfaceView totally cover the BottomView.
            }

            override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {
                //you are swiping.
            }

            override fun onStartOpen(layout: SwipeLayout) {

            }

            override fun onOpen(layout: SwipeLayout) {
                //when the BottomView totally show.
            }

            override fun onStartClose(layout: SwipeLayout) {

            }

            override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {
                //when user's hand released.
            }


        })

        // The delete tap is the only event this adapter reports, and it carries the delete view
        // and the position from this bind.
        viewHolder.delete.setOnClickListener({
            onItemClickListener.onItemClick(viewHolder.delete,position)

        })
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var delete: TextView
        internal var text: TextView?
        internal var swipe: SwipeLayout
        internal var lay : LinearLayout
        /**
         * All four views are found once per holder, and each bind reconfigures them.
         */
        init {
            delete = itemView.findViewById(R.id.delete)
            text = itemView.findViewById(R.id.text)
            swipe = itemView.findViewById(R.id.swipe)
            lay = itemView.findViewById(R.id.lay)
        }
    }
}

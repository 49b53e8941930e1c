/*
 * Plain holder for one row view; every ParentRecyclerAdapter subclass binds rows through this
 * type.
 */
package com.brareto.fixtprovider.Base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ParentRecyclerViewHolder extends RecyclerView.ViewHolder {

    public ParentRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}

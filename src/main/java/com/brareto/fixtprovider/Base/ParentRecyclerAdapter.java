package com.brareto.fixtprovider.Base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.brareto.fixtprovider.Listeners.OnItemClickListener;

import java.util.List;

/**
 * Shows the rows of the list it is given. updateAll refills that same list object, so a screen
 * that keeps the list it handed in can index it with the click position.
 */
public abstract class ParentRecyclerAdapter<T> extends RecyclerView.Adapter<ParentRecyclerViewHolder> {
    protected Context mcontext;
    protected List<T> data;
    protected int layoutId;
    public OnItemClickListener onItemClickListener;

    public ParentRecyclerAdapter(Context context, List<T> data, int layoutId) {
        this.mcontext = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void updateAll(List<T> list) {
        if (list != data) {
            data.clear();
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}

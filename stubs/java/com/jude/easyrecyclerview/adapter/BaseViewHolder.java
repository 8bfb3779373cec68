/*
 * Stand-in for EasyRecyclerView (not served by any registry), built on the support RecyclerView,
 * under the names the app calls: the view holder.
 */
package com.jude.easyrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    /** findViewById in the row */
    protected <V extends View> V $(int id) {
        return itemView.findViewById(id);
    }

    public void setData(M data) {
    }
}

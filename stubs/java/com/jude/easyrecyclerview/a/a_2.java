/*
 * Stand-in for EasyRecyclerView (not served by any registry), built on the support RecyclerView,
 * under the (scrambled) names the app calls: the view holder (BaseViewHolder).
 */
package com.jude.easyrecyclerview.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class a_2<M> extends RecyclerView.ViewHolder {

    public a_2(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    /** findViewById in the row */
    protected <V extends View> V a(int id) {
        return itemView.findViewById(id);
    }

    /** setData */
    public void a(M data) {
    }
}

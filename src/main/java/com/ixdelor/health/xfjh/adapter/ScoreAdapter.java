/*
 * Recycler adapter for ScoreBean records that creates a ScoreViewHolder for every row, whatever
 * the view type, and leaves the binding to that holder.
 */
package com.ixdelor.health.xfjh.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ixdelor.health.xfjh.bean.ScoreBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class ScoreAdapter extends RecyclerArrayAdapter<ScoreBean> {

    public ScoreAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScoreViewHolder(parent);
    }
    
}

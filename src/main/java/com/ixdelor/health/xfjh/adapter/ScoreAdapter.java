package com.ixdelor.health.xfjh.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ixdelor.health.xfjh.bean.ScoreBean;
import com.jude.easyrecyclerview.a.a_2;
import com.jude.easyrecyclerview.a.e;

public class ScoreAdapter extends e<ScoreBean> {

    public ScoreAdapter(Context context) {
        super(context);
    }

    @Override
    public a_2 a(ViewGroup parent, int viewType) {
        return new ScoreViewHolder(parent);
    }
    
}

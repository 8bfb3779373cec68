/*
 * Row view for one score record, showing a shortened remark, the record time, a signed score and a
 * marker icon when the score is zero.
 */
package com.ixdelor.health.xfjh.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.bean.ScoreBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

class ScoreViewHolder extends BaseViewHolder<ScoreBean> {

    private TextView typeView;
    private TextView dateView;
    private TextView scoreView;
    private ImageView limitView;

    ScoreViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_score_list);
        typeView = $(R.id.score_type);
        dateView = $(R.id.score_date);
        scoreView = $(R.id.score_score);
        limitView = $(R.id.score_limit);
    }

    @Override
    public void setData(ScoreBean data) {
        super.setData(data);
        String msg=data.getRemark();
        // Remarks longer than five characters become their first four plus three dots, so an
        // eleven-character remark shows as four characters and "..."; remarks of five or fewer are
        // shown whole.
        if(msg.length()>5){
            msg=msg.substring(0,4)+"...";
        }
        typeView.setText(msg);
        dateView.setText(data.getRecordTime());

        // The limit icon shows only for a score of exactly zero and is hidden otherwise, which
        // matters because holders are reused across rows.
        if (data.getScore()==0){
            limitView.setVisibility(View.VISIBLE);
        }else{
            limitView.setVisibility(View.GONE);
        }
        // Non-negative scores get a plus sign: 12 shows +12, 0 shows +0, and -3 stays -3.
        String score=data.getScore()>=0?"+"+data.getScore():String.valueOf(data.getScore());
        scoreView.setText(score);



    }
}

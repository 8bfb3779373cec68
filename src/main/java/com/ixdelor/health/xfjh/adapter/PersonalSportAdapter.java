/*
 * Recycler adapter for PersonalSportBean records; each row is built by PersonalSportViewHolder,
 * which inflates the history item layout and fills it from the bean.
 */
package com.ixdelor.health.xfjh.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ixdelor.health.xfjh.bean.PersonalSportBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class PersonalSportAdapter extends RecyclerArrayAdapter<PersonalSportBean> {

    public PersonalSportAdapter(Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PersonalSportViewHolder(parent);
    }

}

package com.ixdelor.health.xfjh.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ixdelor.health.xfjh.bean.PersonalSportBean;
import com.jude.easyrecyclerview.a.a_2;
import com.jude.easyrecyclerview.a.e;

public class PersonalSportAdapter extends e<PersonalSportBean> {

    public PersonalSportAdapter(Context context) {
        super(context);

    }

    /**
     * Every row uses PersonalSportViewHolder; viewType is not consulted.
     */
    @Override
    public a_2 a(ViewGroup parent, int viewType) {
        return new PersonalSportViewHolder(parent);
    }

}

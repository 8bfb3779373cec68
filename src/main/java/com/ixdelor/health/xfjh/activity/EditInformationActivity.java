/*
 * Runs a multi-step profile-editing flow whose steps depend on the "sort" extra, which must be r0,
 * r2 or r4. onCreate builds stepFragments and a matching list of title and button-text maps in
 * infoList, both indexed by currentStep, and shows step 0. The bottom button asks the current step
 * to submit, goToNextStep moves forward or finishes on the last step, and the title-bar back
 * button moves back or, at step 0, returns to LoginActivity.
 */
package com.ixdelor.health.xfjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdelor.health.xfjh.BaseActivity;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.fragment.CardTypeFragment;
import com.ixdelor.health.xfjh.fragment.EditInfoFragment;
import com.ixdelor.health.xfjh.fragment.EditInfoSecondFragment;
import com.ixdelor.health.xfjh.fragment.OrgSelectFragment;
import com.ixdelor.health.xfjh.util.FragmentSwitcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人资料-编辑资料
 */
public class EditInformationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request fields built up across the steps: loginFlag and mobileNo always, and euifUserId for
     * r4; it is public, so any class holding this activity can read or add to it.
     */
    public HashMap<String, String> requestParams;
    /**
     * Set only for r0 and r2; for r4 it stays null.
     */
    public EditInfoSecondFragment phoneFragment;
    FrameLayout containerLayout;
    /**
     * Holds the step screens in display order; infoList.get(i) supplies the title and button text
     * for stepFragments.get(i).
     */
    ArrayList<EditInfoFragment> stepFragments;
    List<HashMap<String, String>> infoList;
    String sort;
    String phone;
    int currentStep = 0;

    private FragmentManager fragmentManager;
    private View nextButton;
    private TextView nextText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.activity_edit_information);
        setTitleText(getString(R.string.something_held))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Stepping back reapplies the previous step's title and button text from
                        // infoList, so both lists must have an entry at every index reached.
                        if (currentStep > 0) {
                            currentStep--;
                            FragmentSwitcher.switchFragment(fragmentManager,
                                    stepFragments,
                                    stepFragments.get(currentStep),
                                    R.id.containerId);
                            setTitleText(infoList.get(currentStep).get("title"));
                            nextText.setText(infoList.get(currentStep).get("next"));
                        } else {
                            startActivity(new Intent(activity, LoginActivity.class));
                            finish();
                        }
                    }
                });

        containerLayout = findViewById(R.id.containerId);
        nextButton = findViewById(R.id.next_click);
        nextText = findViewById(R.id.next_text);
        nextButton.setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();
        stepFragments = new ArrayList<>();
        infoList = new ArrayList<>();

        sort = getIntent().getStringExtra("sort");
        phone = getIntent().getStringExtra("phone");
        requestParams = new HashMap<>();

        HashMap<String, String> map = new HashMap<>();
        map.put("title", getString(R.string.self_info_sure));
        map.put("next", getString(R.string.sure_str));

        requestParams.put("loginFlag", sort);
        requestParams.put("mobileNo", phone);

        // For r0 and r2, the same map object is added twice, so both entries share one title and
        // one button text.
        if (TextUtils.equals(sort, "r0")) {
            infoList.add(map);
            infoList.add(map);

            phoneFragment = new EditInfoSecondFragment();
            phoneFragment.setMobileNo(phone);
            stepFragments.add(phoneFragment);
        } else if(TextUtils.equals(sort,"r2")){
            infoList.add(map);
            infoList.add(map);

            stepFragments.add(new CardTypeFragment());

            phoneFragment = new EditInfoSecondFragment();
            stepFragments.add(phoneFragment);
        }else if (TextUtils.equals(sort,"r4")) {
            // For r4, a copy is added before the title is changed, so step 0 keeps the
            // self_info_sure title and step 1 gets the organization title, while both keep the
            // sure_str button text.
            infoList.add(new HashMap<>(map));
            map.put("title", getString(R.string.organization));
            infoList.add(map);
            requestParams.put("euifUserId", getIntent().getStringExtra("euifUserId"));

            stepFragments.add(new CardTypeFragment());
            stepFragments.add(new OrgSelectFragment());
        }
        // An unknown or missing sort leaves stepFragments empty, and get(0) then throws
        // IndexOutOfBoundsException.
        FragmentSwitcher.switchFragment(fragmentManager, stepFragments, stepFragments.get(0), R.id.containerId);
    }

    /**
     * 点击按钮事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_click:
                // The button does not advance on its own; it only calls submit on the step that is
                // showing.
                stepFragments.get(currentStep).submit();
                break;

            default:
                break;
        }
    }

    /**
     * With two steps, size() - 1 is 1: from step 0 it pre-increments to 1 and applies infoList[1];
     * called again at step 1, it finishes the activity. With r0's single fragment, the first call
     * finishes.
     */
    public void goToNextStep() {
        if (currentStep < stepFragments.size() - 1) {
            FragmentSwitcher.switchFragment(fragmentManager,
                    stepFragments,
                    stepFragments.get(++currentStep),
                    R.id.containerId);
            setTitleText(infoList.get(currentStep).get("title"));
            nextText.setText(infoList.get(currentStep).get("next"));
        } else {
            finish();
        }
    }
}

/*
 * Drives a second account-selection step. On start it asks the server for the user identified by
 * mobile number, or by card number when the mobile number is empty, and fills a profile card with
 * the reply. The user then taps one of two options. submit either returns to LoginActivity or
 * sends the shared login parameters to registerOrMaintainUser. Those parameters come from the
 * hosting EditInformationActivity, so the fragment needs that host, and mobileNo or userCardNo
 * should be set before onActivityCreated runs. A successful registration stores the token and
 * profile, marks the user logged in and opens the home page.
 */
package com.ixdelor.health.xfjh.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdelor.health.xfjh.BaseActivity;
import com.ixdelor.health.xfjh.HealthApplication;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.UserInfoStore;
import com.ixdelor.health.xfjh.activity.EditInformationActivity;
import com.ixdelor.health.xfjh.activity.LoginActivity;
import com.ixdelor.health.xfjh.activity.WebActivity;
import com.ixdelor.health.xfjh.bean.DateBean;
import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.bean.OwnBean;
import com.ixdelor.health.xfjh.bean.UserInfoBean;
import com.ixdelor.health.xfjh.http.ApiClient;
import com.ixdelor.health.xfjh.http.ApiService;
import com.ixdelor.health.xfjh.http.ResponseCallback;
import com.ixdelor.health.xfjh.util.DialogUtils;
import com.ixdelor.health.xfjh.util.InstallationId;
import com.ixdelor.health.xfjh.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EditInfoSecondFragment extends EditInfoFragment implements View.OnClickListener {

    String mobileNo;
    String userCardNo;

    /**
     * Must be called before onActivityCreated, since loadUserInfo reads it then; a non-empty value
     * takes priority over userCardNo.
     */
    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setUserCardNo(String userCardNo) {
        this.userCardNo = userCardNo;
    }

    private View selectOneView;
    private View selectTwoView;

    private ImageView selectOneImage;
    private ImageView selectTwoImage;

    /**
     * Stays false until either option is tapped, and submit will not proceed while it is false.
     */
    private boolean hasSelection = false;

    private ImageView userImage;
    private TextView userNameView;
    private TextView userOaView;
    private TextView userCardNoView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        View root = inflater.inflate(R.layout.fragment_editinfo_second, null);

        selectOneView = root.findViewById(R.id.select_one);
        selectTwoView = root.findViewById(R.id.select_two);

        selectOneImage = root.findViewById(R.id.image_one);
        selectTwoImage = root.findViewById(R.id.image_two);

        userImage = root.findViewById(R.id.user_image);
        userNameView = root.findViewById(R.id.user_name);
        userOaView = root.findViewById(R.id.user_oa);
        userCardNoView = root.findViewById(R.id.user_cardno);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        selectOneView.setOnClickListener(this);
        selectTwoView.setOnClickListener(this);

        // The cast requires the host to be EditInformationActivity. The field receives the
        // activity's map reference, so the activity and this fragment share one map.
        loginParams = ((EditInformationActivity) getActivity()).requestParams;

        // Runs after loginParams is assigned because the request copies its loginFlag entry.
        loadUserInfo();

    }


    HashMap<String, String> loginParams;

    private void loadUserInfo() {
        JSONObject object = new JSONObject();
        object.put("loginFlag", loginParams.get("loginFlag"));
        // An empty or null mobile number falls back to the card number, so exactly one identifier
        // is sent.
        if (!TextUtils.isEmpty(mobileNo)) {
            object.put("mobileNo", mobileNo);
        } else {
            object.put("userCardNo", userCardNo);
        }
        // The callback changes views only when meta reports success and a user body is present;
        // otherwise the profile card is left as inflated.
        ApiClient.createService(ApiService.class).queryUserInfo(ApiClient.buildRequest(object)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(Meta meta, Object dateBean) {
                showUserInfo(meta, (UserInfoBean) dateBean);
            }


            public void showUserInfo(Meta meta, UserInfoBean userInfoBean) {
                if (meta.isSuccess()) {
                    if (userInfoBean != null) {
                        // The second option is made visible here, once a matching user has been
                        // returned.
                        selectTwoView.setVisibility(View.VISIBLE);
                        // Gender code "00" picks the man icon; any other value, including null,
                        // picks the woman icon.
                        if (TextUtils.equals(userInfoBean.gender, "00")) {
                            userImage.setImageResource(R.drawable.man_icon);
                        } else {
                            userImage.setImageResource(R.drawable.woman_icon);
                        }
                        userNameView.setText("姓名：" + userInfoBean.name);
                        userOaView.setText("OA：" + userInfoBean.OAName);
                        userCardNoView.setText("工号：" + userInfoBean.cardNo);
                    }
                }
            }
        });
    }

    /**
     * true  select change new Account
     * false select the old account.
     */
    private boolean selectOneChosen = false;

    /**
     * Clears both check images before marking the target, so at most one appears selected. A null
     * target clears both without setting hasSelection.
     */
    private void highlightSelected(ImageView target) {
        selectOneImage.setImageResource(R.drawable.select_no);
        selectTwoImage.setImageResource(R.drawable.select_no);
        if (target != null) {
            target.setImageResource(R.drawable.select_yes);
            hasSelection = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap overwrites the last choice; tapping select_two after select_one sets
        // selectOneChosen back to false.
        switch (v.getId()) {
            case R.id.select_one:
                highlightSelected(selectOneImage);
                selectOneChosen = true;
                break;
            case R.id.select_two:
                highlightSelected(selectTwoImage);
                selectOneChosen = false;
                break;
        }
    }

    @Override
    public void submit() {
        // Three outcomes: no choice shows a prompt toast, option one goes back to login and closes
        // this screen, and option two registers with the server.
        if (hasSelection) {
            if (selectOneChosen) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            } else {
                submitInfo();
            }
        } else {
            ToastUtils.showToast(getString(R.string.please_select));
        }
    }

    /**
     * 1.send the information to the server
     * 2.if server has authenticate
     * 3.login into the main Page.
     * 4.show the dialog to show loading
     */

    private void submitInfo() {
        BaseActivity.showLoadingFor(getActivity());

        JSONObject params = new JSONObject();

        // Copies every login parameter into the request body before the installation id is added.
        Set<Map.Entry<String, String>> entries = loginParams.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            params.put(entry.getKey(), entry.getValue());
        }

        params.put("imei", InstallationId.getInstallationId());
        // When this fragment's own card number is empty or null, this replaces any userCardNo
        // copied from loginParams with an empty string.
        if (TextUtils.isEmpty(userCardNo)) {
            params.put("userCardNo", "");
        }
        ApiClient.createService(ApiService.class).registerOrMaintainUser(ApiClient.buildRequest(params)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(Meta meta, Object dateBean) {
                handleLoginResult(meta, (DateBean<UserInfoBean>) dateBean);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hiding in onFinish rather than in onSuccess pairs it with the showLoadingFor
                // call at the start of submitInfo.
                BaseActivity.hideLoadingFor(getActivity());
            }

            public void handleLoginResult(Meta meta, DateBean<UserInfoBean> dataBean) {
                if (meta.isSuccess()) {
                    dataBean.getloginFlag();
                    OwnBean own = UserInfoStore.loadOwnBean();
                    own.isLogin = true;
                    HealthApplication.getInstance().userToken = dataBean.getToken();

                    // The phone saved is the mobileNo from loginParams, not this fragment's
                    // mobileNo field.
                    own.phone = loginParams.get("mobileNo");
                    UserInfoStore.saveOwnBean(own);
                    WebActivity.openHomePage((Context) getActivity());
                    HealthApplication.getInstance().saveUserInfo(dataBean.getUserInfo());
                    // Closes the edit screen after the home page has been started.
                    getActivity().finish();
                } else {
                    /**返回失败指示*/
                    DialogUtils.createLoginRedirectDialog(getActivity(), "登录失败").show();
                }
            }
        });

    }
}

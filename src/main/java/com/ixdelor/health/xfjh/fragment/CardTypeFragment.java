/*
 * Edit-info step where the user picks an ID card type from a collapsible list, types the card
 * number, then submits. It reads and writes the host EditInformationActivity's requestParams map,
 * so values put here are visible to later steps and to the registration request. On submit, a
 * loginFlag of r4 first asks the server about the user's organization and may register and open
 * the home page at once. Any other flag only checks the card number through queryUserInfo before
 * advancing.
 */
package com.ixdelor.health.xfjh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdelor.health.xfjh.BaseActivity;
import com.ixdelor.health.xfjh.HealthApplication;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.UserInfoStore;
import com.ixdelor.health.xfjh.activity.EditInformationActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardTypeFragment extends EditInfoFragment implements View.OnClickListener {

    private View selectDown;
    private View disData;
    private TextView typeText;
    private EditText typeCode;
    private RecyclerView typeRecycler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root view.
        View view = inflater.inflate(R.layout.fragment_editinfo_first, null);
        selectDown = view.findViewById(R.id.select_down);
        typeText = view.findViewById(R.id.type_text);
        typeCode = view.findViewById(R.id.type_code);
        typeRecycler = view.findViewById(R.id.recycler);
        disData = view.findViewById(R.id.dis_data);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        selectDown.setOnClickListener(this);
        // This is the same map instance as the activity's requestParams, not a copy, so puts below
        // change the activity's data.
        editInfoMap = ((EditInformationActivity) getActivity()).requestParams;
        // Read once here; checkUserOrg's response may later overwrite loginFlag in the map, but
        // not this field.
        loginFlag = editInfoMap.get("loginFlag");
        cardTypes = new ArrayList<>();
        cardTypes.add("居民身份证");
        cardTypes.add("临时身份证");
        cardTypes.add("军人身份证件");
        cardTypes.add("武警身份证件");
        cardTypes.add("通行证");
        cardTypes.add("护照");
        cardTypes.add("其他");
        cardTypes.add("临时户口");
        cardTypes.add("户口簿");
        cardTypes.add("边境证");
        cardTypes.add("外国人居留证");
        cardTypes.add("身份证明");
        cardTypes.add("社保号");
        cardTypes.add("境外当地身份证");
    }

    HashMap<String, String> editInfoMap;
    String loginFlag;

    @Override
    public void onClick(View v) {
        // Toggles the dropdown: a visible list is hidden; otherwise the adapter is created if
        // needed and the list is shown.
        if (v.getId() == R.id.select_down) {
            if (disData.getVisibility() == View.VISIBLE)
                disData.setVisibility(View.GONE);
            else {
                showTypeList();
                disData.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Position of the highlighted card type, -1 until the user picks one, so no row is highlighted
     * at first.
     */
    int selectedIndex = -1;
    List<String> cardTypes;
    RecyclerView.Adapter typeAdapter;

    /**
     * Builds and attaches the adapter only on the first call; later calls reuse it, and
     * selectedIndex keeps the highlight across openings.
     */
    private void showTypeList() {
        if (typeAdapter == null) {
            typeAdapter = new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new ItemHolder(LayoutInflater.from(getActivity()).
                            inflate(R.layout.editinfo_first_list_item, parent, false));
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                    ItemHolder itemHolder = (ItemHolder) holder;
                    itemHolder.textView.setText(cardTypes.get(position));
                    // Each bind colours the row by comparing its position with selectedIndex, so
                    // recycled views never keep a stale highlight.
                    if (selectedIndex == position) {
                        itemHolder.textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                        itemHolder.textView.setBackgroundResource(R.drawable.blue_background);
                    } else {
                        itemHolder.textView.setTextColor(getResources().getColor(R.color.black_98));
                        itemHolder.textView.setBackgroundResource(R.drawable.gray_background);
                    }
                    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // notifyDataSetChanged rebinds every row, so the old selection loses
                            // its blue background and the new one gains it; moving from 0 to 3
                            // repaints both.
                            selectedIndex = position;
                            notifyDataSetChanged();
                            // Only the type name's text is set here; submit checks that it is
                            // non-empty but puts only the typed number into the map.
                            typeText.setText(cardTypes.get(position));
                            disData.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    return cardTypes.size();
                }

                class ItemHolder extends RecyclerView.ViewHolder {
                    TextView textView;

                    ItemHolder(View view) {
                        super(view);
                        textView = view.findViewById(R.id.recycler_item_text);
                    }
                }
            };
            typeRecycler.setAdapter(typeAdapter);
        }
    }

    @Override
    public void submit() {
        super.submit();
        // Both the chosen type and the number must be non-empty; otherwise only a toast is shown.
        if (TextUtils.isEmpty(typeText.getText()) || TextUtils.isEmpty(typeCode.getText())) {
            ToastUtils.showToast(getString(R.string.edit_all_info));
        } else {
            // Flag r4 goes through checkUserOrg; every other flag, null included, queries the user
            // by card number and loginFlag.
            if (TextUtils.equals("r4", loginFlag)) {
                editInfoMap.put("userCardNo", typeCode.getText().toString().trim());
                checkUserOrg();
            } else {
                editInfoMap.put("userCardNo", typeCode.getText().toString().trim());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userCardNo", typeCode.getText().toString().trim());
                jsonObject.put("loginFlag", loginFlag);
                ApiClient.createService(ApiService.class).queryUserInfo(ApiClient.buildRequest(jsonObject))
                        .enqueue(new ResponseCallback<UserInfoBean>() {
                    @Override
                    public void onSuccess(Meta meta, UserInfoBean userInfoBean) {
                        handleUserInfo(meta, userInfoBean);
                    }

                    public void handleUserInfo(Meta meta, UserInfoBean userInfoBean) {
                        // On success the trimmed card number is handed to the activity's
                        // phoneFragment before advancing; a failed meta does nothing in this
                        // handler.
                        if (meta.isSuccess()) {
                            ((EditInformationActivity) getActivity()).phoneFragment.setUserCardNo(typeCode.getText().toString().trim());
                            ((EditInformationActivity) getActivity()).goToNextStep();
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the loading indicator and asks the server, with orgFlag checkOrgId and the stored
     * euifUserId, which path the user takes; onFinish hides the indicator.
     */
    private void checkUserOrg() {
        BaseActivity.showLoadingFor(getActivity());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userCardNo", typeCode.getText().toString().trim());
        jsonObject.put("orgFlag", "checkOrgId");
        jsonObject.put("euifUserId", editInfoMap.get("euifUserId"));
        jsonObject.put("loginFlag", loginFlag);
        ApiClient.createService(ApiService.class).queryUserInfo(ApiClient.buildRequest(jsonObject))
                .enqueue(new ResponseCallback<UserInfoBean>() {
            @Override
            public void onSuccess(Meta meta, UserInfoBean userInfoBean) {
                handleUserInfo(meta, userInfoBean);
            }

            public void handleUserInfo(Meta meta, UserInfoBean userInfoBean) {
                if (meta.isSuccess() && userInfoBean != null) {
                    // This local loginFlag comes from the response and shadows the field; only r5
                    // and r3 are handled, and any other value or a null bean does nothing.
                    String loginFlag = userInfoBean.loginFlag;
                    if (TextUtils.equals("r5", loginFlag)) {
                        // For r5, the server-given orgID and flag go into the shared map before
                        // loginAndOpen copies that map into its request.
                        editInfoMap.put("orgID", userInfoBean.orgID);
                        editInfoMap.put("loginFlag", userInfoBean.loginFlag);
                        loginAndOpen();
                    } else if (TextUtils.equals("r3", loginFlag)) {
                        // For r3, only the flag is stored and the flow advances to the next edit
                        // step.
                        editInfoMap.put("loginFlag", userInfoBean.loginFlag);
                        ((EditInformationActivity) getActivity()).goToNextStep();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                BaseActivity.hideLoadingFor(getActivity());
            }
        });
    }

    /**
     * Sends every requestParams entry, including userCardNo and any orgID just stored, plus the
     * installation id as imei and orgFlag, to registerOrMaintainUser.
     */
    private void loginAndOpen() {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> entry : editInfoMap.entrySet()) {
            jsonObject.put(entry.getKey(), entry.getValue());
        }
        jsonObject.put("imei", InstallationId.getInstallationId());
        jsonObject.put("orgFlag", "orgFlag");
        ApiClient.createService(ApiService.class).registerOrMaintainUser(ApiClient.buildRequest(jsonObject))
                .enqueue(new ResponseCallback<DateBean<UserInfoBean>>() {
            @Override
            public void onSuccess(Meta meta, DateBean<UserInfoBean> bean) {
                handleLogin(meta, bean);
            }

            public void handleLogin(Meta meta, DateBean<UserInfoBean> bean) {
                // On success the token is kept in the application and the stored OwnBean gets the
                // map's mobileNo. The home page then opens and the user info is saved before the
                // activity finishes. A failure shows a login redirect dialog.
                if (meta.isSuccess()) {
                    bean.getloginFlag();
                    OwnBean ownBean = UserInfoStore.loadOwnBean();
                    HealthApplication.getInstance().userToken = bean.getToken();
                    ownBean.phone = editInfoMap.get("mobileNo");
                    UserInfoStore.saveOwnBean(ownBean);
                    WebActivity.openHomePage((Context) getActivity());
                    HealthApplication.getInstance().saveUserInfo(bean.getUserInfo());
                    getActivity().finish();
                } else {
                    DialogUtils.createLoginRedirectDialog(getActivity(), "登录失败").show();
                }
            }
        });
    }
}

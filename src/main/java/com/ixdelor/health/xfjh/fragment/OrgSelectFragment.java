/*
 * Edit-info step that lets the user drill down an organization tree up to five levels deep, then
 * registers with the chosen organization. Each level has a clickable arrow, a container row and a
 * text view at the same index in three parallel lists. Tapping level i fetches the children of
 * selectedOrgIds[i] and shows them in a bottom picker. Picking a non-leaf reveals the next row,
 * and every pick hides and clears the rows below. submit sends requestParams plus the last picked
 * orgId to registerOrMaintainUser, which on success opens the home page.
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
import com.ixdelor.health.xfjh.bean.OrganizationBean;
import com.ixdelor.health.xfjh.bean.OwnBean;
import com.ixdelor.health.xfjh.bean.UserInfoBean;
import com.ixdelor.health.xfjh.http.ApiClient;
import com.ixdelor.health.xfjh.http.ApiService;
import com.ixdelor.health.xfjh.http.ResponseCallback;
import com.ixdelor.health.xfjh.util.DialogUtils;
import com.ixdelor.health.xfjh.util.InstallationId;
import com.ixdelor.health.xfjh.util.ToastUtils;
import com.ixdelor.health.xfjh.view.BottomListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgSelectFragment extends EditInfoFragment {

    private View disData;
    private RecyclerView recycler;
    /**
     * Index i in these three lists always refers to the same level row, since onCreateView fills
     * them in the same order.
     */
    List<View> orgSpinnerViews;
    List<View> orgLevelViews;
    List<TextView> orgTextViews;

    /**
     * Picked item index per level; submit proceeds only once at least one pick has been recorded.
     */
    List<Integer> selectedPositions;

    HashMap<String, String> editInfoMap;
    /**
     * Parent orgId used to load each level: entry 0 is selectedOrgId's initial value, and entry
     * i+1 is the orgId picked at level i.
     */
    List<String> selectedOrgIds;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editinfo_fifth, null);
        disData = view.findViewById(R.id.dis_data);
        recycler = view.findViewById(R.id.recycler);
        orgSpinnerViews = new ArrayList<>();
        orgSpinnerViews.add(view.findViewById(R.id.dis_one_view));
        orgSpinnerViews.add(view.findViewById(R.id.dis_two_view));
        orgSpinnerViews.add(view.findViewById(R.id.dis_three_view));
        orgSpinnerViews.add(view.findViewById(R.id.dis_four_view));
        orgSpinnerViews.add(view.findViewById(R.id.dis_five_view));

        orgLevelViews = new ArrayList<>();
        orgLevelViews.add(view.findViewById(R.id.select_down_one));
        orgLevelViews.add(view.findViewById(R.id.select_down_two));
        orgLevelViews.add(view.findViewById(R.id.select_down_three));
        orgLevelViews.add(view.findViewById(R.id.select_down_four));
        orgLevelViews.add(view.findViewById(R.id.select_down_five));

        orgTextViews = new ArrayList<>();
        orgTextViews.add(view.findViewById(R.id.dis_edit_one));
        orgTextViews.add(view.findViewById(R.id.dis_edit_two));
        orgTextViews.add(view.findViewById(R.id.dis_edit_three));
        orgTextViews.add(view.findViewById(R.id.dis_edit_four));
        orgTextViews.add(view.findViewById(R.id.dis_edit_five));
        return view;
    }

    /**
     * Level the picker is currently filling; set by the row click and advanced when a non-leaf is
     * picked.
     */
    int currentIndex = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        selectedPositions = new ArrayList<>();
        editInfoMap = ((EditInformationActivity) getActivity()).requestParams;
        selectedOrgIds = new ArrayList<>();
        selectedOrgIds.add(selectedOrgId);
        initOrgPicker();
        for (int i = 0; i < orgLevelViews.size(); i++) {
            final int position = i;
            orgLevelViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentIndex = position;
                    // Loads the children of this row's parent id; the picker opens only when the
                    // response arrives.
                    loadOrganizations(selectedOrgIds.get(currentIndex));
                }
            });
        }
    }

    /**
     * Names shown in the picker; each loadOrganizations response replaces them, so positions line
     * up with organization.orgIdList.
     */
    final List<String> orgNames = new ArrayList<>();
    BottomListDialog orgPicker;

    private void initOrgPicker() {
        orgNames.add("身份证");
        orgNames.add("军官证");
        orgNames.add("台胞证");
        orgNames.add("港澳通行证");
        orgNames.add("工作证");
        orgNames.add("户口簿");
        orgNames.add("外国人居住证");
        orgNames.add("其他");
        orgPicker = new BottomListDialog(getActivity(), orgNames);
        orgPicker.setItemListener(new BottomListDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int which, String text) {
                // which indexes organization.orgIdList, the list from the latest response, in the
                // same order as the names shown.
                orgTextViews.get(currentIndex).setText(text);
                selectedOrgId = organization.orgIdList.get(which).orgId;
                selectedPositions.add(currentIndex, which);
                // An isLeaf of N means the org has children, so if a deeper row exists it is
                // revealed, its parent id is recorded and its text is cleared. For example,
                // picking a non-leaf at level 0 moves currentIndex to 1 and stores that orgId at
                // selectedOrgIds[1].
                boolean isLeaf = TextUtils.equals("N", organization.orgIdList.get(which).isLeaf);
                if (currentIndex < orgSpinnerViews.size() - 1 && isLeaf) {
                    orgSpinnerViews.get(++currentIndex).setVisibility(View.VISIBLE);
                    selectedOrgIds.add(currentIndex, organization.orgIdList.get(which).orgId);
                    orgTextViews.get(currentIndex).setText("");
                }
                // Hides and clears every row below currentIndex; after a leaf pick at level 2 rows
                // 3 and 4 disappear, and after a non-leaf pick at level 2 only row 4 does.
                for (int i = currentIndex + 1; i < orgSpinnerViews.size(); i++) {
                    orgSpinnerViews.get(i).setVisibility(View.GONE);
                    orgTextViews.get(i).setText("");
                }
            }
        });
        orgPicker.setTitle("选择机构");
    }

    /**
     * Orgid of the most recent pick at any level; sent as orgID on submit.
     */
    String selectedOrgId = "";
    /**
     * Latest queryOrgId response, read by the picker listener.
     */
    OrganizationBean organization;

    private void loadOrganizations(String orgId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orgId", orgId);
        ApiClient.createService(ApiService.class).queryOrgId(ApiClient.buildRequest(jsonObject))
                .enqueue(new ResponseCallback<OrganizationBean>() {
            @Override
            public void onSuccess(Meta meta, OrganizationBean orgInfo) {
                if (meta.isSuccess()) {
                    organization = orgInfo;
                    // A successful response with no children only shows a toast, but organization
                    // has already been replaced.
                    if (orgInfo.orgIdList != null && orgInfo.orgIdList.size() > 0) {
                        orgNames.clear();
                        for (OrganizationBean org : orgInfo.orgIdList)
                            orgNames.add(org.orgName);
                        orgPicker.setItems(orgNames);
                        orgPicker.show();
                    } else {
                        ToastUtils.showToast("无该级别机构信息");
                    }
                }
            }
        });
    }

    @Override
    public void submit() {
        super.submit();
        // With no pick yet, submit does nothing at all.
        if (selectedPositions.size() > 0) {
            submitLogin();
        }
    }

    private void submitLogin() {
        BaseActivity.showLoadingFor(getActivity());
        JSONObject jsonObject = new JSONObject();
        // Copies every shared step value, then adds imei, orgFlag and the selected orgID, which
        // overrides any orgID already in the map.
        for (Map.Entry<String, String> entry : editInfoMap.entrySet()) {
            jsonObject.put(entry.getKey(), entry.getValue());
        }
        jsonObject.put("imei", InstallationId.getInstallationId());
        jsonObject.put("orgFlag", "orgFlag");
        jsonObject.put("orgID", selectedOrgId);
        ApiClient.createService(ApiService.class).registerOrMaintainUser(ApiClient.buildRequest(jsonObject))
                .enqueue(new ResponseCallback<DateBean<UserInfoBean>>() {
            @Override
            public void onSuccess(Meta meta, DateBean<UserInfoBean> bean) {
                handleLogin(meta, bean);
            }

            public void handleLogin(Meta meta, DateBean<UserInfoBean> bean) {
                // Same success path as CardTypeFragment.loginAndOpen: keeps the token, saves the
                // map's mobileNo into OwnBean, opens the home page, saves the user info and
                // finishes the activity; otherwise it shows a login redirect dialog.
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

            @Override
            public void onFinish() {
                super.onFinish();
                BaseActivity.hideLoadingFor(getActivity());
            }
        });
    }
}

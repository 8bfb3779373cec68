/*
 * Base for edit-info steps; submit does nothing here, and subclasses override it.
 */
package com.ixdelor.health.xfjh.fragment;

public class EditInfoFragment extends BaseFragment {

    // 完成资料填写，提交数据
    public void submit() {
    }
}

/*
 * Empty support-library Fragment subclass that EditInfoFragment extends.
 */
package com.ixdelor.health.xfjh.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}

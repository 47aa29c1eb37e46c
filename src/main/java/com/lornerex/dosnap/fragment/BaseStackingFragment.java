package com.lornerex.dosnap.fragment;

import android.support.v4.app.Fragment;

/**
 * 主界面各页签与其子页的 Fragment 基类。
 */
public class BaseStackingFragment extends Fragment {
}

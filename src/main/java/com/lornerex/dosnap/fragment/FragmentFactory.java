/*
 * Static map shared across the app; entries stay until replaced, and a lookup for a page not yet
 * made returns null.
 */
package com.lornerex.dosnap.fragment;

import android.support.v4.app.Fragment;

import java.util.HashMap;

/**
 * 主界面各标签页的 Fragment：0 MainFragment，1 GalleryFragment，2 EventFragment，3 MyFragment。
 * 由 MainActivity 在建好某页时放入，其他界面按下标取用。
 */
public class FragmentFactory {
    public static HashMap<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
}

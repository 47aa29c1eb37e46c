package com.lornerex.dosnap.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 所有界面的基类（AppCompat 主题，供 TabLayout 等设计库控件使用）。
 */
public class BaseActivity extends AppCompatActivity {
}

/*
 * Hosts the add-friend screen: five tab views over one container, four of which swap in a fresh
 * fragment and log an AddFriends event tagged with the tab's type. While the activity lives, a
 * Baidu location client runs in high-accuracy mode and requests a bd09ll fix every 3000 ms. Its
 * listener copies each fix into this activity's longitude and latitude strings and into the
 * matching DosnapApp static fields. The client starts in onCreate and is stopped and unregistered
 * in onDestroy.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tencent.wxop.stat.StatService;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.fragment.FreshmanFragment;
import com.lornerex.dosnap.fragment.NearbyFragment;
import com.lornerex.dosnap.fragment.TalentFragment;
import com.lornerex.dosnap.fragment.WeiboFragment;

import java.util.Properties;

public class FriendActivity extends BaseFragmentActivity implements View.OnClickListener {


    /**
     * Filled by FriendActivity_ViewBinding when ButterKnife.bind runs in onCreate, and null before
     * that call.
     */
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.tv_talent)
    TextView mTvTalent;
    @BindView(R.id.tv_freshman)
    TextView mTvFreshman;
    @BindView(R.id.tv_weibo)
    TextView mTvWeibo;
    @BindView(R.id.tv_weixin)
    TextView mTvWeixin;
    @BindView(R.id.tv_nearby)
    TextView mTvNearby;

    /**
     * Support fragment manager used to open a new transaction for each tab click.
     */
    private FragmentManager fm;

    /**
     * 经度
     */
    public String longitude = "";

    /**
     * 纬度
     */
    public String latitude = "";

    /*************
     * baidu
     **************/
    private LocationClient mLocationClient;
    /**
     * Kept so that onDestroy can unregister the same listener instance that initData registered.
     */
    private MyLocationListener mMyLocationListener;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(R.layout.activity_friend);

        // Must run after setContentView, so the views exist, and before initView, which uses the
        // bound TextViews.
        ButterKnife.bind(this);

        fm = getSupportFragmentManager();

        initData();
        initView();

    }

    private void initData() {
        //百度定位
        mLocationClient = new LocationClient(getApplicationContext());//声明LocationClient类
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(3000);//设置发起定位请求的间隔
        mLocationClient.setLocOption(option);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);//注册监听函数
        // Starts the periodic requests; each result arrives in
        // MyLocationListener.onReceiveLocation.
        mLocationClient.start();
    }

    private void initView() {
        mTitle.setText(R.string.addfriend);
        mTvTalent.setOnClickListener(this);
        mTvFreshman.setOnClickListener(this);
        mTvWeibo.setOnClickListener(this);
        mTvWeixin.setOnClickListener(this);
        mTvNearby.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        //停止定位
        super.onDestroy();
        // Location updates end here, and the listener is then unregistered from the same client.
        mLocationClient.stop();

        //取消监听函数
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        setContentView(R.layout.layout_null);
    }

    @Override
    public void onClick(View v) {
        // Each click builds one transaction, and the same animation pair is used both for entering
        // and for popping back.
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.a_to_b_of_in, R.anim.a_back_b_of_out, R.anim.a_to_b_of_in, R.anim.a_back_b_of_out);
        // Carries the single type key reported with the AddFriends custom event.
        Properties properties = new Properties();
        switch (v.getId()) {
            case R.id.tv_talent:
                properties.put("type","达人");
                StatService.trackCustomKVEvent(this, "AddFriends", properties);
                TalentFragment talentFragment = new TalentFragment();
                // replace removes whatever fragment is in fl_container and adds a new instance, so
                // reopening a tab starts it fresh.
                transaction.replace(R.id.fl_container, talentFragment, "TalentFragment");
                break;
            case R.id.tv_freshman:
                properties.put("type","新人");
                StatService.trackCustomKVEvent(this, "AddFriends", properties);
                FreshmanFragment freshmanFragment = new FreshmanFragment();
                transaction.replace(R.id.fl_container, freshmanFragment, "FreshmanFragment");
                break;
            case R.id.tv_weibo:
                properties.put("type","微博");
                StatService.trackCustomKVEvent(this, "AddFriends", properties);
                WeiboFragment weiboFragment = new WeiboFragment();
                transaction.replace(R.id.fl_container, weiboFragment, "WeiboFragment");
                break;
            case R.id.tv_nearby:
                properties.put("type","附近的人");
                StatService.trackCustomKVEvent(this, "AddFriends", properties);
                NearbyFragment nearbyFragment = new NearbyFragment();
                transaction.replace(R.id.fl_container, nearbyFragment, "NearbyFragment");
                break;
            default:
                break;
        }
        // 将当前Fragment加入到返回栈中
        transaction.addToBackStack(null);
        // Because the transaction is on the back stack, Back returns to the previous content
        // instead of leaving the activity.
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates, which lets the support FragmentActivity route results to the fragments
        // that started the requests.
        super.onActivityResult(requestCode, resultCode, data);

    }

    // 返回按钮
    public void backBtnClick(View v) {
        finish();
    }


    /**
     * 百度地图的监听方法
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            try {
                // Concatenation turns the double into its decimal text; if the callback throws,
                // for example on a null location, the fields keep their previous values.
                longitude = "" + location.getLongitude();
                setLongitude(longitude);

                latitude = "" + location.getLatitude();
                setLatitude(latitude);

                // Published app-wide so code outside this activity can read the latest fix.
                DosnapApp.longitude = longitude;
                DosnapApp.latitude = latitude;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}

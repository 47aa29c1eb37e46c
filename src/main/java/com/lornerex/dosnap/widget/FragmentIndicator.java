/*
 * Draws a tab bar of four tab icons with a camera button between the second and third. Taps become
 * tab switches, refreshes, a camera launch or a login screen. The tab views live in mIndicators at
 * indexes 0 to 3 and carry those indexes as tags; the camera view carries tag 4 and is not in the
 * array. onClick compares the tapped tag with mCurIndicator: a different tab notifies the
 * registered listener and then setIndicator swaps the icons, while a repeat tap asks MainActivity
 * to refresh. The context must be a MainActivity, and taps do nothing until setOnIndicateListener
 * is called.
 */
package com.lornerex.dosnap.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.LoginActivity;
import com.lornerex.dosnap.activity.MainActivity;

public class FragmentIndicator extends LinearLayout implements View.OnClickListener {

    private static final String TAG_ICON_0 = "icon_tag_0";
    private static final String TAG_ICON_1 = "icon_tag_1";
    private static final String TAG_ICON_2 = "icon_tag_2";
    private static final String TAG_ICON_3 = "icon_tag_3";

    private View[] mIndicators;
    private int mDefaultIndicator = 0;
    /**
     * Holds the selected tab index. It starts at 0 and only setIndicator changes it, so tab 0
     * counts as current even before setIndicator is first called.
     */
    private int mCurIndicator = mDefaultIndicator;
    private OnIndicateListener mOnIndicateListener;
	/**
	 * The constructor's context, which onClick casts to MainActivity and to Activity.
	 */
	Context ctx;

    public FragmentIndicator(Context context) {
        this(context, null);
    }

    public FragmentIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        initView();
        // Assigned after initView, which does not read it; only onClick does.
        ctx = context;
    }

    /**
     * Wraps one icon in a horizontal container with weight 1 so the tabs share the bar width. The
     * icon carries iconTag so that setIndicator can find it with findViewWithTag.
     */
    private View createIndicator(int iconResID, int stringResID, String iconTag, String textTag) {
    	
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        ImageView iconView = new ImageView(getContext());
        //icon 需要用tag 来做唯一性判断
        iconView.setTag(iconTag);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        iconView.setLayoutParams(params);
        iconView.setImageResource(iconResID);
        view.addView(iconView);
        return view;
    }

    /**
     * 添加对应的指示器按钮
     */
    private void initView() {
        // Child order in the bar is tab 0, tab 1, camera, tab 2, tab 3. Array index and tag match
        // for the tabs but not their position in the bar; for example, tab 2 is the fourth child.
        mIndicators = new View[4];

        mIndicators[0] = createIndicator(R.drawable.tab_icon_nor_home, 0, TAG_ICON_0, null);
        mIndicators[0].setBackgroundResource(R.color.white);
        mIndicators[0].setTag(0);
        mIndicators[0].setOnClickListener(this);

        addView(mIndicators[0]);
        mIndicators[1] = createIndicator(R.drawable.tab_icon_nor_found, 0, TAG_ICON_1, null);
        mIndicators[1].setBackgroundResource(R.color.white);
        mIndicators[1].setTag(1);
        mIndicators[1].setOnClickListener(this);
        addView(mIndicators[1]);
        
        // The camera button has the same weight as the tab containers, so it gets an equal share
        // of the width.
        ImageView cameraView=new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        cameraView.setLayoutParams(params);
        cameraView.setImageResource(R.drawable.camerabtn_selector);
        // Tag 4 is outside the array's index range; onClick handles it as the camera case.
        cameraView.setTag(4);
        cameraView.setOnClickListener(this);
        addView(cameraView);
        
        mIndicators[2] = createIndicator(R.drawable.tab_icon_nor_activity, 0, TAG_ICON_2, null);
        mIndicators[2].setBackgroundResource(R.color.white);
        mIndicators[2].setTag(2);
        mIndicators[2].setOnClickListener(this);
        addView(mIndicators[2]);
        

        mIndicators[3] = createIndicator(R.drawable.tab_icon_nor_user, 0, TAG_ICON_3, null);
        mIndicators[3].setBackgroundResource(R.color.white);
        mIndicators[3].setTag(3);
        mIndicators[3].setOnClickListener(this);
        addView(mIndicators[3]);
    }

    /**
     * 设置指示器状态
     *
     * @param which 指示器索引ID
     */
    public void setIndicator(int which) {

        // Stores the index in the app-wide DosnapApp.curFragment as well as in mCurIndicator
        // below.
        DosnapApp.curFragment=which;
        for (int position = 0; position < 4; position++) {
            mIndicators[position].setBackgroundColor(getResources().getColor(R.color.white));
        }
        mIndicators[which].setBackgroundColor(getResources().getColor(R.color.white));
        
        //图标
        ImageView icon0 = (ImageView) mIndicators[0].findViewWithTag(TAG_ICON_0);
        ImageView icon1 = (ImageView) mIndicators[1].findViewWithTag(TAG_ICON_1);
        ImageView icon2 = (ImageView) mIndicators[2].findViewWithTag(TAG_ICON_2);
        
        ImageView icon3 = (ImageView) mIndicators[3].findViewWithTag(TAG_ICON_3);
        
        // All four icons are reset to their normal image before the chosen one gets its pressed
        // image, so one tab at a time shows pressed. which must be 0 to 3, because
        // mIndicators[which] above throws for any other value.
        icon0.setImageResource(R.drawable.tab_icon_nor_home);
        icon1.setImageResource(R.drawable.tab_icon_nor_found);
        icon2.setImageResource(R.drawable.tab_icon_nor_activity);
        icon3.setImageResource(R.drawable.tab_icon_nor_user);
        switch (which) {
            case 0:
                icon0.setImageResource(R.drawable.tab_icon_pressed_home);
                break;
            case 1:
                icon1.setImageResource(R.drawable.tab_icon_pressed_found);
                break;
            case 2:
                icon2.setImageResource(R.drawable.tab_icon_pressed_activity);
                break;
            case 3:
                icon3.setImageResource(R.drawable.tab_icon_pressed_user);
                break;
        }
        mCurIndicator = which;
    }

    @Override
    public void onClick(View v) {
    	
        // Without a listener, every tap is ignored, including the camera and login cases.
        if (mOnIndicateListener != null) {
        	
        	// Tags are boxed Integers set in initView, and this unboxing cast relies on that.
        	int tag = (Integer) v.getTag();
        	
        	switch(tag){
        	case 0:
        		// A tap on the current tab does not notify the listener again; it asks
        		// MainActivity to refresh that tab instead. On a switch, the listener is told
        		// before setIndicator updates mCurIndicator.
        		if(mCurIndicator != 0){
        			mOnIndicateListener.onIndicate(v, 0);
        			setIndicator(0);
        		}else{
        			((MainActivity) ctx).reFreshMain(0);
        		}
        		break;
        	case 1:
        		if(mCurIndicator != 1){
        			mOnIndicateListener.onIndicate(v, 1);
        			setIndicator(1);
        		}else{
        			((MainActivity) ctx).reFreshMain(1);
        		}
        		break;
        	case 2:
        		// Tabs 2 and 3 and the camera require DosnapApp.identifier to be non-empty.
        		// Otherwise LoginActivity is started for a result with request code 1, and the
        		// current tab stays unchanged.
        		if (!DosnapApp.identifier.equals("")) {
        		if(mCurIndicator != 2){
        			mOnIndicateListener.onIndicate(v, 2);
        			setIndicator(2);
        		}else{
        			((MainActivity) ctx).reFreshMain(2);
        		}
        		}else{

        			Intent intent_login=new Intent(ctx,LoginActivity.class);                   
        			((Activity) ctx).startActivityForResult(intent_login, 1);               
        		}
        		break;
        	case 3:
        		if (!DosnapApp.identifier.equals("")) {
        		if(mCurIndicator != 3){
        			mOnIndicateListener.onIndicate(v, 3);
        			setIndicator(3);
        		}else{
        			((MainActivity) ctx).reFreshMain(3);
        		}
        		}else{

        			Intent intent_login=new Intent(ctx,LoginActivity.class);                   
        			((Activity) ctx).startActivityForResult(intent_login, 1);               
        		}
        		break;
        	case 4:
        		// The camera button never changes the selected tab; with a non-empty identifier it
        		// calls MainActivity.cameraTask.
        		if(!DosnapApp.identifier.equals("")){
        			//启动相机程序
                    ((MainActivity) ctx).cameraTask();
        		}else{
                    Intent intent_login=new Intent(ctx,LoginActivity.class);                   
                    ((Activity) ctx).startActivityForResult(intent_login, 1);               
        		}
        		break;
        	}
        }
    }

    /**
     * Replaces any earlier listener; passing null switches tap handling off.
     */
    public void setOnIndicateListener(OnIndicateListener onIndicateListener) {
        mOnIndicateListener = onIndicateListener;
    }

    public interface OnIndicateListener {
        /**
         * which is the tab index, 0 to 3, being switched to, and v is the tapped tab view.
         */
        void onIndicate(View v, int which);
    }

}

/*
 * Builds a horizontal bottom bar of four tab buttons, with a camera button between the second and
 * third tabs, and turns taps on them into tab switches, login prompts or MainActivity actions. The
 * constructor calls initView, which creates each tab through createIndicator and registers the bar
 * as its click listener. onClick reads each button's integer tag, tells the registered
 * OnIndicateListener about a new tab, then calls setIndicator to repaint it. setIndicator is
 * static and works on the static mIndicators array and mCurIndicator, so it repaints the views of
 * the most recently constructed bar. It also writes the chosen tab to DosnapApp.curFragment, which
 * setDot reads to badge the message tab.
 */
package com.lornerex.dosnap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FragmentIndicator extends LinearLayout implements View.OnClickListener
{
	private static String TAG="FragmentIndicator";

	/**
	 * The four tab containers, indexed by tab number 0 to 3; the camera button is not stored here.
	 * Being static, each new bar's initView replaces the array.
	 */
	private static View[] mIndicators;

	private OnIndicateListener mOnIndicateListener;
	private int mDefaultIndicator = 0;

	/**
	 * Index of the highlighted tab; onClick compares against it so tapping the current tab does
	 * not notify the listener again.
	 */
	private static int mCurIndicator;
	/**
	 * String tags on the inner icon ImageViews, used by setIndicator and setDot to find them with
	 * findViewWithTag; the containers carry separate Integer tags read by onClick.
	 */
	private final static String TAG_ICON_0 = "icon_tag_0";
	private final static String TAG_ICON_1 = "icon_tag_1";
	private final static String TAG_ICON_2 = "icon_tag_2";
	private final static String TAG_ICON_3 = "icon_tag_3";
	Context ctx;
	private FragmentIndicator(Context context)
	{
		super(context);
	}

	public FragmentIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Starts on tab 0 before any click, because mDefaultIndicator is 0.
		mCurIndicator = mDefaultIndicator;
		setOrientation(LinearLayout.HORIZONTAL);
		initView();
		// ctx is assigned after initView, which is fine because onClick, the only reader, runs
		// only once the user taps.
		ctx=context;
	}
	/**
	 * Returns a weight-1 container holding one icon tagged with iconTag, so all tabs share the
	 * width equally; only iconResID and iconTag affect the result.
	 */
	private View createIndicator(int iconResID, int stringResID, int stringColor, String iconTag, String textTag) {
				
		LinearLayout view = new LinearLayout(getContext());
		view.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		view.setLayoutParams(tabLayoutParams);
		view.setGravity(Gravity.CENTER);

		ImageView iconView = new ImageView(getContext());
		iconView.setTag(iconTag);
		iconView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));		
		iconView.setImageResource(iconResID);
		view.addView(iconView);

		return view;

	}
	
	private void initView()
	{
		mIndicators = new View[4];

		// Children are added in display order: main, search, camera, message, my, so the camera
		// sits in the middle even though it has no slot in mIndicators.
		mIndicators[0] = createIndicator(R.drawable.main, 0, 0, TAG_ICON_0, null);
		
		mIndicators[0].setTag(Integer.valueOf(0));
		mIndicators[0].setOnClickListener(this);
		addView(mIndicators[0]);

		mIndicators[1] = createIndicator(R.drawable.search, 0, 0, TAG_ICON_1, null);
		mIndicators[1].setBackgroundResource(Color.alpha(0));
		mIndicators[1].setTag(Integer.valueOf(1));
		mIndicators[1].setOnClickListener(this);		
		addView(mIndicators[1]);
		
		// camera button, tagged 4 so onClick can tell it from the tabs
		ImageView iconView = new ImageView(getContext());
		iconView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));		
		iconView.setImageResource(R.drawable.camera);
		iconView.setTag(Integer.valueOf(4));
		iconView.setOnClickListener(this);
		addView(iconView);
		

		mIndicators[2] = createIndicator(R.drawable.message, 0, 0, TAG_ICON_2, null);
		
		mIndicators[2].setBackgroundResource(Color.alpha(0));
		mIndicators[2].setTag(Integer.valueOf(2));
		mIndicators[2].setOnClickListener(this);
	
		addView(mIndicators[2]);

		mIndicators[3] = createIndicator(R.drawable.my, 0, 0, TAG_ICON_3, null);
	
		mIndicators[3].setBackgroundResource(Color.alpha(0));
		mIndicators[3].setTag(Integer.valueOf(3));
		mIndicators[3].setOnClickListener(this);
		addView(mIndicators[3]);
	}
	/**
	 * which must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException at the
	 * mIndicators lookup. All backgrounds are cleared first so only the chosen tab keeps the dark
	 * colour.
	 */
	public static void setIndicator(int which)
	{
		DosnapApp.curFragment=which;
		for (int i = 0; i < 4; i++) {
			mIndicators[i].setBackgroundColor(Color.alpha(0));
		}
		mIndicators[which].setBackgroundColor(Color.rgb(24,29,29));

		ImageView icon0 = (ImageView) mIndicators[0].findViewWithTag(TAG_ICON_0);
		ImageView icon1 = (ImageView) mIndicators[1].findViewWithTag(TAG_ICON_1);
		ImageView icon2 = (ImageView) mIndicators[2].findViewWithTag(TAG_ICON_2);
		ImageView icon3 = (ImageView) mIndicators[3].findViewWithTag(TAG_ICON_3);

		// All icons are reset to their normal image before the chosen one gets its hover image.
		// This also replaces a message_new badge set by setDot with the plain message icon.
		icon0.setImageResource(R.drawable.main);
		icon1.setImageResource(R.drawable.search);
		icon2.setImageResource(R.drawable.message);
		icon3.setImageResource(R.drawable.my);
		switch (which) {
		case 0:
			icon0.setImageResource(R.drawable.main_hover);
			break;
		case 1:
			icon1.setImageResource(R.drawable.search_hover);
			break;
		case 2:
			icon2.setImageResource(R.drawable.message_hover);
			break;
		case 3:
			icon3.setImageResource(R.drawable.my_hover);
			break;
		default:
			break;
		}
		mCurIndicator = which;
	}
	/**
	 * Badges the message tab only when tab 2 is not the current fragment; the badge stays until
	 * the next setIndicator call repaints the icons.
	 */
	public void setDot(){
		if (DosnapApp.curFragment!=2){
		ImageView icon2 = (ImageView) mIndicators[2].findViewWithTag(TAG_ICON_2);
		icon2.setImageResource(R.drawable.message_new);
		}
	}

	public void setOnIndicateListener(OnIndicateListener listener)
	{
		mOnIndicateListener = listener;
	}

	public interface OnIndicateListener
	{
		void onIndicate(View v, int which);
	}

	@Override
	public void onClick(View v)
	{
		// Nothing happens on a tap until a listener is registered, including the refresh and
		// camera actions.
		if (mOnIndicateListener != null)
		{
			int tag = (Integer) v.getTag();
			switch (tag)
			{
			case 0:
				// Tapping the already selected main tab asks MainActivity to refresh instead of
				// switching; ctx must be a MainActivity here.
				if (mCurIndicator != 0)
				{
					// The listener is notified before setIndicator, so it runs while mCurIndicator
					// and DosnapApp.curFragment still hold the old tab.
					mOnIndicateListener.onIndicate(v, 0);
					setIndicator(0);
				}else if (mCurIndicator == 0)
				{
					
					((MainActivity)ctx).reFreshMain();
				}
				break;
			case 1:
				if (mCurIndicator != 1)
				{
					mOnIndicateListener.onIndicate(v, 1);
					setIndicator(1);
				}
				break;
			case 2:
				
				// Message, profile and camera taps need a non-empty DosnapApp.identifier;
				// otherwise LoginActivity opens with request code 1 and the break leaves the
				// switch with the tab unchanged.
				if (DosnapApp.identifier.equals("")){
					Intent intent_login = new Intent(ctx, LoginActivity.class);
					((Activity) ctx).startActivityForResult(intent_login, 1);
					break;
				}
				if (mCurIndicator != 2)
				{
					mOnIndicateListener.onIndicate(v, 2);
					setIndicator(2);
				}
				break;
			case 3:
				
				if (DosnapApp.identifier.equals("")){
					Intent intent_login = new Intent(ctx, LoginActivity.class);
					((Activity) ctx).startActivityForResult(intent_login, 1);
					break;
				}
				if (mCurIndicator != 3)
				{
					mOnIndicateListener.onIndicate(v, 3);
					setIndicator(3);
				}
				break;
			case 4:
				if (DosnapApp.identifier.equals("")){
					Intent intent_login = new Intent(ctx, LoginActivity.class);
					((Activity) ctx).startActivityForResult(intent_login, 1);
					break;
				}
				
				((MainActivity)ctx).popup();
				break;
			}
		}
	}

}

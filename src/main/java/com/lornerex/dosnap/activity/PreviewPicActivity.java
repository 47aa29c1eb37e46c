/*
 * Shows the picked images from a CameraSdkParameterInfo extra in a swipeable, zoomable pager and
 * lets the user tick or untick each one. onCreate reads the info, builds mData and imageSelected
 * from it and opens at info's position. selectPic keeps each ImageInfo.selected flag and the
 * imageSelected path list in step, and isShowBtn refreshes the send button from that list. Leaving
 * by back writes the list into info, stores info in the same bundle and sets it as the result. The
 * send button does the same, but first opens ShareActivity with request code 14.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.CameraSdkParameterInfo;
import com.lornerex.dosnap.bean.ImageInfo;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.view.ViewPagerFixed;
import com.lornerex.dosnap.zoomable.ZoomableDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewPicActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	@BindView(R.id.gallery_back) ImageView mGalleryBack;
	@BindView(R.id.gallery_del) CheckBox mGalleryDel;
	@BindView(R.id.headview) RelativeLayout mHeadview;
	@BindView(R.id.send_button) Button mSendButton;
	@BindView(R.id.bottom_layout) RelativeLayout mBottomLayout;
	@BindView(R.id.viewPager) ViewPagerFixed mViewPager;
	/**
	 * Extras bundle of the launching intent; backto and complete reuse it to carry the updated
	 * info back out.
	 */
	private Bundle bundle;
	@BindView(R.id.tv_numofphoto) TextView tvNumOfPic;
	private List<ImageInfo> mData;
	/**
	 * Paths of the ticked images, taken from info; selectPic edits it and isShowBtn reads its
	 * size.
	 */
	private ArrayList<String> imageSelected;

	private CameraSdkParameterInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		ButterKnife.bind(this);

		bundle = getIntent().getExtras();
		info = (CameraSdkParameterInfo) bundle
				.getSerializable("extra_camerasdk_parameter");

		mData = new ArrayList<ImageInfo>();
		if (info != null) {
			mData = info.getImageInfos();
			imageSelected = info.getImage_list();
			// When the image list and the selection list differ in size, the first image is
			// dropped from mData before the pager is built.
			if (mData.size() != imageSelected.size()) {
				mData.remove(0);
			}
		}

		mViewPager.setAdapter(new MyPagerAdapter());
		mViewPager.addOnPageChangeListener(this);
		mViewPager.setCurrentItem(info.getPosition());

		// The counter is one-based: opening at position 0 of 4 shows "1/4".
		tvNumOfPic.setText((info.getPosition() + 1) + "/" + mData.size());

		mGalleryDel.setChecked(mData.get(info.getPosition()).selected);
		isShowBtn();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the ShareActivity launched from complete uses request code 14. Either handled
		// outcome also ends this screen: result code 0 with data is passed on as RESULT_OK, and
		// RESULT_OK is passed on as 0.
		if (requestCode == 14) {
			if (resultCode == 0 && data != null) {
				setResult(RESULT_OK, data);
				finish();
			} else if (resultCode == RESULT_OK) {
				setResult(0, data);
				finish();
			}
		}
	}

	private void isShowBtn() {
		// With three paths ticked the button reads "完成(3)" and is enabled; with none it shows the
		// done string and is disabled.
		if (imageSelected.size() > 0) {
			mSendButton.setText("完成" + "(" + imageSelected.size() + ")");
			mSendButton.setEnabled(true);
		} else {
			mSendButton.setText(getResources().getString(R.string.done));
			mSendButton.setEnabled(false);
		}
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// getCount is mData.size(), so position is always below it and index equals position.
			int index = position % mData.size();
			ZoomableDraweeView draweeView = new ZoomableDraweeView(container.getContext());
			DraweeController controller = ConfigConstants.getDraweeController(
					ConfigConstants.getScaledImageRequest(draweeView, Uri.fromFile(new File(mData.get(index).path)).toString(), 1350, 1080), draweeView);
			draweeView.setController(controller);
			// Each page gets its own hierarchy, so every image fits centred inside the full-size
			// view.
			GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(container.getResources()).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build();
			draweeView.setHierarchy(hierarchy);
			container.addView(draweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return draweeView;
		}
	}

	/**
	 * Only sets the result; callers decide whether to finish.
	 */
	private void backto() {

		info.setImage_list(imageSelected);
		bundle.putSerializable("extra_camerasdk_parameter", info);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
	}

	/**
	 * 返回按钮
	 */
	@OnClick(R.id.gallery_back)
	public void backClick() {
		backto();
		finish();
	}

	@Override
	public void onBackPressed() {
		backClick();
	}

	/**
	 * 图库选择
	 */
	@OnClick(R.id.gallery_del)
	public void selectPic() {
		// The checkbox has already toggled when this click handler runs, so isChecked gives the
		// new state for the current page.
		int position = mViewPager.getCurrentItem();
		ImageInfo data = mData.get(position);
		data.selected = mGalleryDel.isChecked();
		// Single mode keeps at most one path; ticking replaces it, unticking removes this one.
		if (info.isSingle_mode()) {
			if (mGalleryDel.isChecked()) {
				imageSelected.clear();
				imageSelected.add(data.path);
			} else {
				imageSelected.remove(data.path);
			}
		} else {
			if (mGalleryDel.isChecked()) {
				imageSelected.add(data.path);
			} else {
				imageSelected.remove(data.path);
			}
		}
		isShowBtn();
	}

	/**
	 * 点击完成
	 */
	@OnClick(R.id.send_button)
	public void complete() {
		info.setImage_list(imageSelected);
		bundle.putSerializable("extra_camerasdk_parameter", info);

		// The bundle now holds the updated info, so ShareActivity receives the current selection.
		Intent intent = new Intent(PreviewPicActivity.this, ShareActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 14);
		// Sets this screen's result right after launching, so a result carrying the selection is
		// in place if this screen finishes without a handled ShareActivity outcome.
		backto();
	}


	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		tvNumOfPic.setText((position + 1) + "/" + mData.size());
		mGalleryDel.setChecked(mData.get(position).selected);
	}

}

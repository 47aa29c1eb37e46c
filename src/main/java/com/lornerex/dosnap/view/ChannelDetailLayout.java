/*
 * Header for a channel page with cover, name, author, photo count, an expandable intro and a row
 * of three text tabs. setData supplies the channel and one listener per tab; a tab click calls
 * that listener, then marks the tab selected. When DosnapApp.userid matches the channel owner, an
 * edit icon opens a popup whose two options start cover or intro editing for a result.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.ChannelCoverEditActivity;
import com.lornerex.dosnap.activity.ChannelDetailActivity;
import com.lornerex.dosnap.activity.ChannelInfoEditActivity;
import com.lornerex.dosnap.activity.UserIndexActivity;
import com.lornerex.dosnap.bean.ChannelDetailBean;
import com.lornerex.dosnap.configs.ConfigConstants;

public class ChannelDetailLayout extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	@BindView(R.id.photo)
	SimpleDraweeView mPhoto;
	@BindView(R.id.channel_name)
	TextView mTvName;
	@BindView(R.id.channel_author)
	TextView mTvAuthor;
	@BindView(R.id.photo_count)
	TextView mTvPhotoNum;
	@BindView(R.id.expand_text_view)
	ExpandableTextView mTvDetails;
	@BindView(R.id.allphoto)
	TextView mAllPhoto;
	@BindView(R.id.recommend)
	TextView mRecommend;
	@BindView(R.id.myphoto)
	TextView myPhoto;
	@BindView(R.id.ll_texttab)
	LinearLayout mTextTab;
	@BindView(R.id.iv_channel_edit)
	ImageView mIntroEdit;

	/**
	 * Tab listeners from setData; any may be null, in which case a click only changes the selected
	 * tab.
	 */
	private View.OnClickListener allClickListener;
	private View.OnClickListener recommendClickListener;
	private View.OnClickListener mineClickListener;

	private int userid;
	private String author;
	/**
	 * Created on the first edit tap and reused afterwards.
	 */
	private DosnapPopupWindow menuWindow;
	private int cid;
	private ChannelDetailBean detailBean;

	public ChannelDetailLayout(Context context) {
		this(context, null);
	}

	public ChannelDetailLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChannelDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.layout_channel_detail, this);
		// Binding must come after inflation, since it looks the fields up among the inflated
		// children.
		ButterKnife.bind(this);
		mAllPhoto.setOnClickListener(this);
		mRecommend.setOnClickListener(this);
		myPhoto.setOnClickListener(this);

		// Starts with tab 0 selected, the index onClick uses for allphoto, without calling any
		// listener.
		mTextTab.getChildAt(0).setSelected(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.myphoto:
				if (mineClickListener != null) {
					mineClickListener.onClick(v);
				}
				setTab(2);
				break;
			case R.id.allphoto:
				if (allClickListener != null) {
					allClickListener.onClick(v);
				}
				setTab(0);
				break;
			case R.id.recommend:
				if (recommendClickListener != null) {
					recommendClickListener.onClick(v);
				}
				setTab(1);
				break;
			default:
				break;
		}
	}

	/**
	 * Selects only the child whose index equals position; e.g. 2 with three children selects the
	 * third and clears the rest. The indices 0, 1, 2 in onClick rely on the child order in
	 * ll_texttab.
	 */
	private void setTab(int position) {
		for (int i = 0; i < mTextTab.getChildCount(); i++) {
			mTextTab.getChildAt(i).setSelected(position == i);
		}
	}

	@OnClick(R.id.channel_author)
	public void viewAuthor() {
		Intent intent = new Intent(mContext, UserIndexActivity.class);
		Bundle b = new Bundle();
		b.putInt("userid", userid);
		b.putString("username", TextUtils.isEmpty(author) ? "" : author);
		intent.putExtras(b);

		mContext.startActivity(intent);
	}

	/**
	 * Consumes every touch that reaches it, so touches not handled by a child stop here instead of
	 * passing up to the parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * The newest, hot and mine listeners map to the all, recommend and my-photo tabs in that
	 * order. Must run before the author or edit icon is tapped, since those read userid, author,
	 * cid and detailBean set here.
	 */
	public void setData(ChannelDetailBean detailBean, View.OnClickListener newestClickListener,
	                    View.OnClickListener hotClickListener,
	                    View.OnClickListener mineClickListener) {
		this.allClickListener = newestClickListener;
		this.recommendClickListener = hotClickListener;
		this.mineClickListener = mineClickListener;

		userid = detailBean.getUserid();
		author = detailBean.getUsername();
		this.detailBean = detailBean;
		cid = detailBean.getCid();

		mIntroEdit.setVisibility(DosnapApp.userid == detailBean.getUserid() ? View.VISIBLE : View.GONE);
		mIntroEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});

		mTvName.setText(detailBean.getName());
		String authorFormat = getResources().getString(R.string.channel_author_format);
		// The author is shown as "@" plus the name, placed into the channel_author_format string.
		mTvAuthor.setText(String.format(authorFormat, "@" + author));
		String photonumFormat = getResources().getString(R.string.photo_count_format);
		mTvPhotoNum.setText(String.format(photonumFormat, "" + detailBean.getPnum()));
		mTvDetails.setText(detailBean.getIntro());

		// The cover value is appended to DosnapApp.apiHost to form the image URL.
		String imgurl = DosnapApp.apiHost + detailBean.getCover();
		DraweeController controller = ConfigConstants.getDraweeController(
				ConfigConstants.getImageRequest(mPhoto, imgurl), mPhoto);
		mPhoto.setController(controller);
	}

	private void showPopupWindow() {
		// 实例化DosnapPopupWindow
		if (null == menuWindow) {
			menuWindow = new DosnapPopupWindow(getContext(), popupClickListener,
					R.layout.channel_edit_popup, 0);
		}

		// 显示窗口
		menuWindow.showAtLocation((View) getParent(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Both popup options start an editor with the channel id and current intro, using request code
	 * 16 on the context cast to ChannelDetailActivity, so this layout only works inside that
	 * activity; any click in the popup then dismisses it.
	 */
	private OnClickListener popupClickListener = new OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.modify_channel_cover) {
				Intent intent = new Intent(mContext, ChannelCoverEditActivity.class);
				intent.putExtra("cid", cid);
				intent.putExtra("intro", detailBean.getIntro());
				((ChannelDetailActivity)mContext).startActivityForResult(intent, 16);
			} else if (id == R.id.modify_channel_intro) {
				Intent intent = new Intent(mContext, ChannelInfoEditActivity.class);
				intent.putExtra("cid", cid);
				intent.putExtra("intro", detailBean.getIntro());

				((ChannelDetailActivity)mContext).startActivityForResult(intent, 16);
			}

			menuWindow.dismiss();
		}
	};

}

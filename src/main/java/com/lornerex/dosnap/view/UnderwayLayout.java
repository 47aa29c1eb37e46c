/*
 * Header for an ongoing event: title, bonus, photo count, details, cover image, end time, a
 * three-tab bar and an upload button. ButterKnife binds the views after inflation. setData fills
 * them and stores the tab listeners, which onClick calls before it moves the tab selection. The
 * upload button opens the photo picker through the hosting activity and passes along the tags
 * given to setTags.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.UnderwayActivity;
import com.lornerex.dosnap.bean.CameraSdkParameterInfo;
import com.lornerex.dosnap.bean.EventDetailsBean;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.utils.TimeUtils;

public class UnderwayLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Optional callbacks supplied by setData. When one is null, clicking its tab only changes the
     * selection.
     */
    private View.OnClickListener newClickListener;
    private View.OnClickListener hotClickListener;
    private View.OnClickListener mineClickListener;
    private Context mContext;
    /**
     * Index of the selected tab, written by setTab; it starts at 0 to match the first child
     * selected in initView.
     */
    private int cur = 0;
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    /**
     * Sent to the picker as the "tags" extra; it stays empty until setTags is called.
     */
    private String tags = "";
    @BindView(R.id.photo)
    SimpleDraweeView mPhoto;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_bonus)
    TextView mTvBonus;
    @BindView(R.id.upload)
    TextView mUpload;
    @BindView(R.id.tv_photoNum)
    TextView mTvPhotoNum;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.expand_text_view)
    ExpandableTextView mTvDetails;
    @BindView(R.id.newest)
    TextView mNewest;
    @BindView(R.id.hotest)
    TextView mHotest;
    @BindView(R.id.myphoto)
    TextView mMyphoto;
    @BindView(R.id.ll_texttab)
    LinearLayout mTextTab;

    public UnderwayLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public UnderwayLayout(Context context) {
        this(context, null);
    }

    public UnderwayLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Binding must follow inflation because ButterKnife looks up the annotated ids among the
     * inflated children. The listeners are attached afterward because the fields are null until
     * then.
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_underway, this);
        ButterKnife.bind(this);

        mNewest.setOnClickListener(this);
        mHotest.setOnClickListener(this);
        mMyphoto.setOnClickListener(this);
        mUpload.setOnClickListener(this);

        mTextTab.getChildAt(0).setSelected(true);
    }

    /**
     * The outside listener runs before setTab, so during its call the old tab is still marked
     * selected. Tab positions 0, 1 and 2 map to the tab bar's children by index, so the layout
     * must keep newest, hottest and mine in that order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newest://最新
                if (newClickListener != null)
                    newClickListener.onClick(v);
                setTab(0);
                break;
            case R.id.hotest:
                if (hotClickListener != null)
                    hotClickListener.onClick(v);
                setTab(1);
                break;
            case R.id.myphoto://参赛作品
                if (mineClickListener != null)
                    mineClickListener.onClick(v);
                setTab(2);
                break;
            case R.id.upload://上传照片
                mCameraSdkParameterInfo.setSingle_mode(false);//是否选择单张照片模式
                mCameraSdkParameterInfo.setShow_camera(true);//是否显示拍照按钮
                mCameraSdkParameterInfo.setCroper_image(false);//是否打开裁剪功能
                mCameraSdkParameterInfo.setFilter_image(false);//是否打开滤镜功能
                mCameraSdkParameterInfo.setFromActivity(true);
                Intent intent = new Intent();
                // Started by class name for a result with request code 39. The context must be an
                // UnderwayActivity, or the cast throws ClassCastException before the launch.
                intent.setClassName(mContext, "com.lornerex.dosnap.activity.PhotoPickActivity");
                Bundle b = new Bundle();
                b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
                b.putString("tags", tags);
                intent.putExtras(b);
                ((UnderwayActivity) mContext).startActivityForResult(intent, 39);
                break;


        }

    }

    /**
     * Selects only the child at position and clears the rest; a position outside the child range
     * deselects all of them.
     */
    private void setTab(int position) {
        for (int i = 0; i < mTextTab.getChildCount(); i++) {
            mTextTab.getChildAt(i).setSelected(position == i);
        }
        cur = position;
    }


    /**
     * Returning true consumes every touch that reaches this view, so touches do not pass through
     * to views behind the header.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * A zero bonus leaves the bonus text as the layout set it. The end time is in seconds, and the
     * long literal keeps the millisecond product in long arithmetic: 1500000000 becomes
     * 1500000000000 before TimeUtils formats it into the underway_format resource.
     */
    public void setData(EventDetailsBean eventInfo, View.OnClickListener newestClickListener, View.OnClickListener hotClickListener, View.OnClickListener mineClickListener) {

        this.newClickListener = newestClickListener;
        this.hotClickListener = hotClickListener;
        this.mineClickListener = mineClickListener;

        mTvTitle.setText(eventInfo.title);
        if (eventInfo.bonus != 0)
            mTvBonus.setText("￥ " + eventInfo.bonus);
        mTvPhotoNum.setText(eventInfo.total + " 张照片");
        mTvDetails.setText(Html.fromHtml(eventInfo.details));

        String imgurl = DosnapApp.apiHost + eventInfo.imgurl;
        DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest
                (mPhoto, imgurl), mPhoto);
        mPhoto.setController(controller);

        long etime = eventInfo.etime * 1000L;
        String time = TimeUtils.formatData(etime);
        mTvTime.setText(String.format(getResources().getString(R.string.underway_format), time));

    }
}

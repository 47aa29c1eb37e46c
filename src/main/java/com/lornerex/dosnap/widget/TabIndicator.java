/*
 * Bottom tab bar that inflates its layout into itself, binds its child views with ButterKnife and
 * reacts to taps on five of them. Tapping a tab that is not selected passes a position to the
 * registered OnIndicateListener and marks the matching child selected through setTab. Tapping the
 * already-selected tab asks the hosting MainActivity to refresh instead. The event, user and
 * upload controls first require a non-empty DosnapApp.identifier, otherwise they open
 * LoginActivity for a result. setTab also writes DosnapApp.curFragment, which is state shared
 * outside this view.
 */
package com.lornerex.dosnap.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.LoginActivity;
import com.lornerex.dosnap.activity.MainActivity;

public class TabIndicator extends LinearLayout
{
    @BindView(R.id.ll_indicator)
    LinearLayout mIndicator;
    @BindView(R.id.tv_home)
    TextView mTvHome;
    @BindView(R.id.tv_found)
    TextView mTvFound;
    @BindView(R.id.iv_upload)
    ImageView mIvUpload;
    @BindView(R.id.tv_user)
    TextView mTvUser;
    @BindView(R.id.tv_event)
    TextView mTvEvent;
    /**
     * Stays null until setOnIndicateListener is called, and while it is null onClick ignores every
     * tap, including login and upload.
     */
    private OnIndicateListener mOnIndicateListener;

    /**
     * Index of the selected child of mIndicator, always equal to the last setTab argument.
     */
    private int mCurIndicator = 0;
    /**
     * Kept for casting to MainActivity or Activity, so the host must be a MainActivity or those
     * casts throw ClassCastException.
     */
    private Context mContext;

    public TabIndicator(Context context)
    {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Using this as the root attaches the layout's children to this LinearLayout, which must
        // happen before bind so the ids can be found.
        LayoutInflater.from(context).inflate(R.layout.layout_tab_indicator,this);
        ButterKnife.bind(this);
        // Starts on the first tab, which also resets DosnapApp.curFragment to 0.
        setTab(0);
    }

    @OnClick({R.id.tv_home, R.id.tv_found, R.id.tv_user, R.id.tv_event, R.id.iv_upload})
    public void onClick(View view)
    {
        if(mOnIndicateListener != null)
        {
            switch (view.getId())
            {
                case R.id.tv_home:
                {
                    // A repeat tap on the current tab refreshes page 0 in MainActivity and skips
                    // the listener.
                    if(mCurIndicator == 0)
                    {
                        ((MainActivity) mContext).reFreshMain(0);
                    }
                    else
                    {
                        mOnIndicateListener.onIndicate(view, 0);
                        setTab(0);
                    }
                }
                break;
                case R.id.tv_found:
                {
                    if(mCurIndicator == 1)
                    {
                        ((MainActivity) mContext).reFreshMain(1);
                    }
                    else
                    {
                        mOnIndicateListener.onIndicate(view, 1);
                        setTab(1);
                    }
                }
                break;

                case R.id.tv_event:
                {
                    // An empty identifier means no user is signed in, so LoginActivity is started
                    // with request code 1.
                    if (!DosnapApp.identifier.equals(""))
                    {
                        if (mCurIndicator != 3)
                        {
                            // The listener receives page 2 while setTab gets 3, because setTab
                            // counts the children of mIndicator and the listener positions do not.
                            mOnIndicateListener.onIndicate(view, 2);
                            setTab(3);
                        }
                        else
                        {
                            ((MainActivity) mContext).reFreshMain(2);
                        }
                    }
                    else
                    {
                        Intent intent_login = new Intent(mContext, LoginActivity.class);
                        ((Activity) mContext).startActivityForResult(intent_login, 1);
                    }
                }
                break;
                case R.id.tv_user:
                {
                    if (!DosnapApp.identifier.equals(""))
                    {
                        if (mCurIndicator != 4)
                        {
                            // Same offset as the event tab: page 3 for the listener, child index 4
                            // for the selection.
                            mOnIndicateListener.onIndicate(view, 3);
                            setTab(4);
                        }
                        else
                        {
                            ((MainActivity) mContext).reFreshMain(3);

                        }
                    }
                    else
                    {
                        Intent intent_login = new Intent(mContext, LoginActivity.class);
                        ((Activity) mContext).startActivityForResult(intent_login, 1);
                    }
                }
                break;
                case R.id.iv_upload:
                {
                    // Upload never changes the selected tab and only starts the camera task when
                    // signed in.
                    if (!DosnapApp.identifier.equals(""))
                    {
                        ((MainActivity)mContext).cameraTask();
                    }
                    else
                    {
                        Intent intent_login = new Intent(mContext, LoginActivity.class);
                        ((Activity) mContext).startActivityForResult(intent_login, 1);
                    }
                }
                break;
            }
        }
    }

    public void setTab(int position)
    {
        DosnapApp.curFragment = position;
        for (int i = 0; i < mIndicator.getChildCount(); i++)
        {
            // For example, setTab(3) selects child 3 and deselects the others.
            mIndicator.getChildAt(i).setSelected(position == i ? true : false);
        }

        mCurIndicator = position;
    }

    public void setOnIndicateListener(OnIndicateListener onIndicateListener)
    {
        mOnIndicateListener = onIndicateListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Consuming every touch that reaches the bar keeps it from falling through to views
        // underneath.
        return true;
    }

    public interface OnIndicateListener
    {
        void onIndicate(View view, int position);
    }
}

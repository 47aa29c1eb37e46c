/*
 * Shows the signed-in user's own page: the UserListView is filled from DosnapApp's userid and
 * username, and host code can call refresh, refreshIndicator or clear to reload or empty it. The
 * header buttons open a share popup, FriendActivity or SetActivity. Picking a share target in the
 * popup logs an analytics event, then hands a page link, title, text and thumbnail to
 * WxShareManager. The popup is dismissed only after shareByWeixin has been called.
 */
package com.lornerex.dosnap.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.wxop.stat.StatService;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.FriendActivity;
import com.lornerex.dosnap.activity.SetActivity;
import com.lornerex.dosnap.utils.AESTools;
import com.lornerex.dosnap.utils.ImageUtils;
import com.lornerex.dosnap.utils.WxShareManager;
import com.lornerex.dosnap.view.DosnapPopupWindow;
import com.lornerex.dosnap.view.UserListView;

import java.util.Properties;

public class MyFragment extends BaseStackingFragment {

    /**
     * Lives on the fragment instance, not the view, so a view created again later is bound but not
     * refilled here; refresh has to be called for that.
     */
    private boolean isFirst = true;

    @BindView(R.id.list) UserListView mList;
    @BindView(R.id.addFriend) ImageView mAddFriend;
    @BindView(R.id.setting) ImageView mSetting;
    @BindView(R.id.more) ImageView mMore;
    private DosnapPopupWindow menuWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        ButterKnife.bind(this, view);
        if (isFirst) {
            mList.set(DosnapApp.userid, DosnapApp.username);
            isFirst = false;
        }

        return view;
    }

    public void refreshIndicator() {
        // Runs refreshSet with a fixed third argument of 1 first, then reloads the list with set,
        // both with the same id and name.
        mList.refreshSet(DosnapApp.userid, DosnapApp.username, 1);
        mList.set(DosnapApp.userid, DosnapApp.username);
    }

    public void clear() {
        mList.clear();
    }

    public void refresh() {
        mList.set(DosnapApp.userid, DosnapApp.username);
    }

    @OnClick({R.id.more, R.id.addFriend, R.id.setting})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.more:
                // A new popup is built on each tap and kept in menuWindow, which shareWechat later
                // dismisses; the blacklist and report rows of this layout are hidden.
                menuWindow = new DosnapPopupWindow(getActivity(), shareListener, R.layout.popup_share_user, 0);
                menuWindow.mMenuView.findViewById(R.id.blacklist).setVisibility(View.GONE);
                menuWindow.mMenuView.findViewById(R.id.report).setVisibility(View.GONE);
                menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.addFriend:
                Intent intent = new Intent(getActivity(), FriendActivity.class);
                // Started from the fragment, so the result for request code 34 comes back to this
                // fragment's onActivityResult.
                startActivityForResult(intent, 34);
                break;
            case R.id.setting:
                Intent setIntent = new Intent(getActivity(), SetActivity.class);
                // Started from the host activity instead, so the result for request code 7 goes to
                // the activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(setIntent, 7);
                break;
        }
    }

    /**
     * Both share buttons log the same HomePageShare event with id, name and a type label, then
     * call shareWechat with 0 for wechatshare and 1 for friendshare; clicks on other popup views
     * do nothing here.
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {
        public void onClick(View v) {
            Properties properties = new Properties();
            // String concatenation turns the numeric user id into a String for the Properties map.
            properties.put("id", DosnapApp.userid + "");
            properties.put("name", DosnapApp.username);
            if (v.getId() == R.id.wechatshare) {
                properties.put("type", "微信好友");
                StatService.trackCustomKVEvent(getActivity(), "HomePageShare", properties);
                shareWechat(0);
            }
            else if (v.getId() == R.id.friendshare) {
                properties.put("type", "朋友圈");
                StatService.trackCustomKVEvent(getActivity(), "HomePageShare", properties);
                shareWechat(1);
            }
        }
    };

    private void shareWechat(final int type) {
        //分享
        String title =String.format(getActivity().getResources().getString(R.string.share_user_page_title), DosnapApp.username, DosnapApp.fansCount);
        final String content =String.format(getActivity().getResources().getString(R.string.share_user_page_content), DosnapApp.username, DosnapApp.imgCount, DosnapApp.fansCount);
        // The encrypted user id goes into the link's id parameter, and the link is tagged
        // source=qrcode.
        String code = AESTools.encryptMachPhp(DosnapApp.userid + "", "Com.Lornerex.Dosnap");
        final String url = DosnapApp.apiHost + "space/user/index/?id=" + code + "&source=qrcode";
        final WxShareManager wsm = WxShareManager.getInstance(getActivity());
        // With a stored first image, its path is rewritten to the 150 width: every width_<digits>/
        // segment is removed and width_150/ is put after apiHost, so width_640/a.jpg becomes
        // apiHost + width_150/a.jpg.
        if (!DosnapApp.firstImg.equals("")){
            String imgurl = DosnapApp.apiHost + "width_150/" + DosnapApp.firstImg.replaceAll("width_\\d+/", "");
            ImageUtils.asyncLoadImage(getActivity(), Uri.parse(imgurl), new ImageUtils.LoadImageCallback() {
                @Override
                public void callback(Bitmap result) {
                    // Share and dismiss run in the load callback, so the popup stays open until
                    // the thumbnail has loaded.
                    wsm.shareByWeixin(wsm.new ShareContentWebpage(title, content, url, result), type);
                    menuWindow.dismiss();
                }
            });
        } else {
            // Without a first image the launcher icon is decoded synchronously as the thumbnail
            // and the share goes out at once.
            Bitmap thumb = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_launcher);
            wsm.shareByWeixin(wsm.new ShareContentWebpage(title, content, url, thumb), type);
            menuWindow.dismiss();
        }
    }
}

/*
 * Shows one user's home page as a pull-to-refresh list fed by paged server requests, in three
 * modes held in cur: a grid of the user's photos in rows of up to three, a flat list of the same
 * photos, or the photos the user liked. requestData picks the endpoint from cur and page. The
 * callbacks parse each reply into list (grid rows) or list2 (flat items), set canload when a full
 * page arrives, and pass the array and the three mode-button listeners to the adapter. Pulling
 * down or switching mode resets page to 1, while pulling up or idle scrolling past a third of the
 * list moves to the next page. A "more" popup blocks the user, acknowledges a report, or shares
 * the page using userJson and firstImg kept from page 1.
 */
package com.lornerex.dosnap.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.wxop.stat.StatService;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.UserListAdapter;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.protocol.UserInfoProtocol;
import com.lornerex.dosnap.utils.AESTools;
import com.lornerex.dosnap.utils.CustomProgress;
import com.lornerex.dosnap.utils.ImageUtils;
import com.lornerex.dosnap.utils.ToastUtils;
import com.lornerex.dosnap.utils.WxShareManager;
import com.lornerex.dosnap.view.DosnapPopupWindow;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Properties;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户主页
 */
public class UserIndexActivity extends BaseActivity {
    // 列表相关参数
    private UserListAdapter adapter;
    /**
     * Set by the bind methods when a full page arrived and cleared by the scroll listener before
     * it requests, so one idle scroll starts at most one automatic load until a reply or error
     * restores it.
     */
    private boolean canload; // 是否可以加载更多

    /**
     * Grid rows: index 0 is the user object, then either a warning object or JSONArrays of up to
     * three photo items. The liked view rebuilds this same array with its own rows.
     */
    private JSONArray list; // 列表数据
    /**
     * Same user header, then each photo item on its own, used by the list view (cur 1).
     */
    private JSONArray list2; // 列表数据
    private PullToRefreshListView listView;
    private CustomProgress dialog;
    // 其他参数
    private int userid = 0; // 用户id
    private int cur = 0; // 0：晒片 1：列表 2：喜欢
    private String username = "";
    private JSONObject userJson; // 用户信息
    private int page = 1; // 要加载的页数
    /**
     * Taken from the page-1 reply only when viewing another user's page, and passed to the adapter
     * on every refresh.
     */
    public String sdata = "";
    private DosnapPopupWindow menuWindow;
    private ImageView banuserView;
    /**
     * imgurl of the first photo on page 1 of the photo index, used as the share thumbnail; left
     * empty if that page had no photos.
     */
    private String firstImg = "";
    private TextView titleView;

    /**
     * 加载用户主页的回调函数
     */
    private StringCallback indexCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // A failed page 1 changes nothing here, so canload keeps whatever value it had.
            if (page > 1) {// 下一页失败：退回页号，恢复自动加载
                page--;
                canload = true;
            }
            if (listView != null)
                listView.onRefreshComplete();
        }

        @Override
        public void onResponse(String response, int id) {
            // Binding runs before the mode is set so the mode reflects the canload just computed:
            // BOTH lets the user pull up for the next page, PULL_FROM_START only allows pulling
            // down.
            listBind(response);
            if (listView != null) {
                listView.onRefreshComplete();
                if (canload)
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                else
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    };
    /**
     * 加载喜欢的图片的回调函数
     */
    private StringCallback goodCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            if (page > 1) {// 下一页失败：退回页号，恢复自动加载
                page--;
                canload = true;
            }
            if (listView != null)
                listView.onRefreshComplete();
        }

        @Override
        public void onResponse(String response, int id) {
            // Same flow as indexCallback, but for the liked-photos reply.
            listgoodBind(response);
            if (listView != null) {
                listView.onRefreshComplete();
                if (canload)
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                else
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userindex);
        listView = (PullToRefreshListView) findViewById(R.id.list);
        banuserView = (ImageView) findViewById(R.id.more);
        try {
            // A missing extra yields 0.
            userid = getIntent().getIntExtra("userid", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            username = getIntent().getStringExtra("username");
            if(username == null){
                username = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initListView();
        titleView = (TextView) findViewById(R.id.title);
        // Compared with the signed-in user's id held by DosnapApp to tell whether this is the
        // viewer's own page.
        if (userid == DosnapApp.userid) {
            titleView.setText(R.string.myhome);
            banuserView.setVisibility(View.GONE);// 自己的主页，隐藏“更多”按钮
        } else {
            titleView.setText(R.string.home);
        }
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 初始化的时候只能下拉刷新
        adapter = new UserListAdapter(this, new JSONArray());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The mode of the gesture that fired this refresh: pulling from the end asks for
                // the next page, anything else, including setRefreshing, reloads page 1.
                PullToRefreshBase.Mode mode = listView.getCurrentMode();
                if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    page++;
                } else {
                    page = 1;
                }
                requestData();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && canload) {
                    // 拉到1/3的时候自动加载
                    if (view.getLastVisiblePosition() >= view.getCount() / 3) {
                        // Cleared before the request so further idle events cannot fire duplicate
                        // loads for the same page.
                        canload = false;
                        page++;
                        requestData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Fires onRefresh in start mode, which loads page 1; this is the first request the
        // activity makes.
        listView.setRefreshing();
    }

    /**
     * 加载数据
     */
    public void requestData() {
        try {
            if (cur == 2) { // “喜欢”类数据
                PhotoProtocol.getLaudedPhoto(goodCallback, userid, page);
            } else {// “晒片”和“列表”数据
                // On the viewer's own page the stored app username replaces the intent extra
                // before the request.
                if(userid == DosnapApp.userid){
                    username = DosnapApp.username;
                }
                PhotoProtocol.getUserIndex(indexCallback, userid, username, page);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取列表数据
     * @param jsonStr 接口返回的数据
     */
    private void listBind(String jsonStr) {
        try {
            // Codes 0 and 1 count as success; any other code stops automatic loading without
            // touching the adapter. Any JSON error, such as a missing "user" object on page 1,
            // shows the toast with the current username.
            JSONObject resobj = new JSONObject(jsonStr);
            int code = resobj.getInt("code");
            if (code == 0 || code == 1) { // 加载成功
                // Page 1 rebuilds both arrays with the user header; later pages append to the
                // existing arrays.
                if (page == 1) {
                    list = new JSONArray();
                    list2 = new JSONArray();
                    userJson = resobj.getJSONObject("user");
                    list.put(userJson);
                    list2.put(userJson);
                    if (DosnapApp.userid != userid) {
                        try {
                            // sdata is optional; when absent the previous value stays.
                            sdata = resobj.getString("sdata");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // For another user's page the server's username replaces the intent extra,
                        // so later requests and the toast use it.
                        username = userJson.getString("username");
                    }
                }
                JSONArray response = new JSONArray();
                try {
                    // A missing "list" leaves an empty array, which is then treated as the last
                    // page.
                    response = resobj.getJSONArray("list");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 15 is the page size this check assumes.
                if (response.length() < 15) { // 加载的条数小于15条，说明已经是最后一页了
                    canload = false;
                    if (page == 1 && response.length() == 0) {// 如果是第一页，且加载条数为0，说明该用户没发表任何作品
                        JSONObject warning = new JSONObject();
                        if(userid == DosnapApp.userid){
                            warning.put("warning", R.string.tipnoimg);
                        }else {
                            warning.put("warning", R.string.tipnoimg2);
                        }
                        list.put(warning);
                        list2.put(warning);
                    }
                } else {
                    canload = true;
                }
                JSONArray articles = new JSONArray();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject item = response.getJSONObject(i);
                    if (page == 1 && i == 0) {
                        firstImg = item.getString("imgurl");
                    }
                    list2.put(item);
                    articles.put(item);// 每行放3个item
                    // Example with 7 items: i = 2 adds row [0,1,2], i = 5 adds [3,4,5], i = 6 adds
                    // [6]. Each page starts fresh rows, so a 15-item page fills exactly five rows
                    // and only a short last page leaves a partial row.
                    if (i % 3 == 2 || i == response.length() - 1) { // 如果加满3个了或者已经是最后一个了
                        list.put(articles);
                        if(i != response.length() - 1)
                        articles = new JSONArray();
                    }
                }
                // Both arrays are filled whichever view is shown, so switching between grid and
                // list can reuse them without a request.
                if (cur == 0) { // 晒片数据
                    adapter.refresh(list, cur, userid, username, sdata, gridBtnListener, listBtnListener, laudBtnListener);// 传数据刷新适配器
                }else{        // 列表数据
                    adapter.refresh(list2, cur, userid, username, sdata, gridBtnListener, listBtnListener, laudBtnListener);// 传数据刷新适配器
                }   
            } else {
                canload = false;
            }
        } catch (Exception e) {
            Toast.makeText(this, String.format(getResources().getString(R.string.usererror), username), Toast.LENGTH_LONG).show();// 该用户主页不存在或已被屏蔽
            e.printStackTrace();
        }
    }

    /**
     * 获取“喜欢”的数据
     * @param jsonStr 接口返回的数据
     */
    private void listgoodBind(String jsonStr) {
        try {
            JSONObject resobj = new JSONObject(jsonStr);
            // The liked endpoint signals success with a string code starting with "S00", unlike
            // the numeric code of the index reply; failures here are logged without any toast.
            if (resobj.getString("code").startsWith("S00")) { // 加载成功
                // Reuses userJson from the last index load as the header; list2 is not touched, so
                // it still holds the user's own photos.
                if (page == 1) {
                    list = new JSONArray();
                    list.put(userJson);
                }
                JSONArray response = new JSONArray();
                try {
                    response = resobj.getJSONArray("list");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response.length() < 15) { // 加载的条数小于15条，说明已经是最后一页了
                    canload = false;
                    if (page == 1 && response.length() == 0) {// 如果是第一页，且加载条数为0，说明该用户没有"喜欢"的图片
                        JSONObject warning = new JSONObject();
                        if(userid == DosnapApp.userid){
                            warning.put("warning", R.string.tipnolaud);
                        }else {
                            warning.put("warning", R.string.tipnolaud2);
                        }
                        list.put(warning);
                    }
                } else {
                    canload = true;
                }
                // Rows of three are built the same way as in listBind, with no flat copy.
                JSONArray articles = new JSONArray();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject item = response.getJSONObject(i);
                    articles.put(item);
                    if (i % 3 == 2 || i == response.length() - 1) { // 如果加满3个了或者已经是最后一个了
                        list.put(articles);
                        if(i != response.length() - 1)
                            articles = new JSONArray();
                    }
                }
                adapter.refresh(list, cur, userid, username, sdata, gridBtnListener, listBtnListener, laudBtnListener);// 传数据刷新适配器
            } else {
                canload = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * “晒片”按钮响应事件
     */
    public View.OnClickListener gridBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // From the list view the grid rows in list are still current and are shown without a
            // request; from the liked view list holds liked rows, so page 1 is fetched again.
            if (cur != 0) {
                if (cur == 1 && list.length() > 0) {// 原来是“列表”视图，且有数据，则直接更新cur为0，然后刷新“晒片”列表
                    cur = 0;
                    adapter.refresh(list, cur, userid, username, sdata, gridBtnListener, listBtnListener, laudBtnListener);
                } else {
                    cur = 0;
                    page = 1;
                    requestData();
                }
            }
        }
    };
    /**
     * “列表”按钮响应事件
     */
    public View.OnClickListener listBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cur != 1) {
                // From the grid view list2 is reused directly; from the liked view cur is 2, so
                // page 1 is fetched again.
                if (cur == 0 && list2.length() > 0) {
                    cur = 1;
                    adapter.refresh(list2, cur, userid, username, sdata, gridBtnListener, listBtnListener, laudBtnListener);
                } else {
                    cur = 1;
                    page = 1;
                    requestData();
                }
            }
        }
    };
    /**
     * “喜欢”按钮响应事件
     */
    public View.OnClickListener laudBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cur != 2) {
                // The liked view is always fetched again from page 1, since no flat copy of it is
                // kept.
                cur = 2;
                page = 1;
                requestData();
            }
        }
    };
    /**
     * 屏蔽用户或分享title选项事件
     */
    private View.OnClickListener banuserListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Branches on the id of the popup item clicked. Report only shows a toast and closes
            // the popup. The two share items log a custom stat event with the viewer's id and name
            // and the share type, then call shareWechat with target 0 or 1.
            if (v.getId() == R.id.blacklist) {
                menuWindow.dismiss();
                // The popup closes before the request; the outcome is shown by add2blackCallback.
                UserInfoProtocol.addtoBlacklist(add2blackCallback,userid);//屏蔽用户

            } else if (v.getId() == R.id.report) {
                ToastUtils.showSafeToast(R.string.reportsuc);
                menuWindow.dismiss();
            } else if (v.getId() == R.id.wechatshare) {
                Properties prop = new Properties();
                prop.put("id", "" + DosnapApp.userid);//当前用户ID
                prop.put("name", DosnapApp.username);//当前用户名
                prop.put("type", "微信好友");
                StatService.trackCustomKVEvent(UserIndexActivity.this, "HomePageShare", prop);
                shareWechat(0);
            } else if (v.getId() == R.id.friendshare) {
                Properties prop = new Properties();
                prop.put("id", "" + DosnapApp.userid);//当前用户ID
                prop.put("name", DosnapApp.username);//当前用户名
                prop.put("type", "朋友圈");
                StatService.trackCustomKVEvent(UserIndexActivity.this, "HomePageShare", prop);
                shareWechat(1);
            }
        }
    };
    /**
     * 屏蔽用户接口回调
     */
    private StringCallback add2blackCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Only closes a dialog left from an earlier reply; no failure message is shown.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject resobj = new JSONObject(response);
                // Success is any code starting with "S". If ErrorMsg is absent, getString throws
                // JSONException and no dialog is shown.
                String code = resobj.getString("code");
                resobj.getString("ErrorMsg");
                if (code.startsWith("S")) {
                    dialog = new CustomProgress(UserIndexActivity.this, R.drawable.icon_yes, getResources().getString(R.string.blacklist_success), false, null);
                    dialog.show();
                } else {
                    dialog = new CustomProgress(UserIndexActivity.this, R.drawable.icon_cancel, getResources().getString(R.string.blacklist_failed), false, null);
                    dialog.show();
                }
                // The result dialog closes itself after 1200 ms, posted back to the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                    }
                }, 1200);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 刷新列表
     */
    public void refresh() {
        // Triggers onRefresh, which reloads page 1 in the current mode.
        listView.setRefreshing();
    }

    /**
     * 返回按钮响应事件
     */
    public void backBtnClick(View v) {
        finish();
    }

    /**
     * “更多”按钮响应事件
     */
    public void usermoreBtnClick(View v) {
        // A new popup is built on each click; banuserListener dismisses whichever one menuWindow
        // holds.
        menuWindow = new DosnapPopupWindow(UserIndexActivity.this, banuserListener, R.layout.popup_share_user, 0);
        menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 微信分享功能实现
     * @param type 分享类型
     */
    private void shareWechat(final int type) {
        try {
            // Returns when userJson is missing and throws JSONException when it lacks these
            // fields. In either case nothing is shared and the menu stays open.
            if (userJson == null) {
                return;
            }
            final String fans = userJson.getString("fanscount");
            String imgcount = userJson.getString("imgcount");
            // The title is filled with username and fan count, the content with username, image
            // count and fan count.
            final String title = String.format(getResources().getString(R.string.share_user_page_title), username, fans);
            final String content = String.format(getResources().getString(R.string.share_user_page_content), username, imgcount, fans);
            // The user id is encrypted with AESTools.encryptMachPhp, and the result becomes the id
            // parameter of the shared link.
            String code = AESTools.encryptMachPhp("" + userid, "YOUR_AES_KEY_16B");
            final String url = DosnapApp.apiHost + "space/user/index/?id=" + code + "&source=qrcode";
            final WxShareManager wsm = WxShareManager.getInstance(this);
            if (!firstImg.equals("")) { // 先设定图片
                // Any "width_N/" segment is stripped and "width_150/" is put in front; e.g.
                // "a/width_640/x.jpg" becomes apiHost + "width_150/a/x.jpg". Sharing waits for the
                // image load, and the popup closes only in that callback.
                ImageUtils.asyncLoadImage(this, Uri.parse(DosnapApp.apiHost + "width_150/" + firstImg.replaceAll("width_\\d+/", "")), new ImageUtils.LoadImageCallback() {
                    @Override
                    public void callback(Bitmap bitmap) {
                    	wsm.shareByWeixin(wsm.new ShareContentWebpage(title, content, url, bitmap), type);
                        menuWindow.dismiss();
                    }
                });
            } else {
                // Without a first image, the bundled icon_rect resource is used as the thumbnail.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rect);
                wsm.shareByWeixin(wsm.new ShareContentWebpage(title, content, url, bitmap), type);
                menuWindow.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁该Activity
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消网络请求
        OkHttpUtils.getInstance().cancelTag("getLaudedPhoto");
        OkHttpUtils.getInstance().cancelTag("getUserIndex");
        // The callbacks check listView for null, so a late reply does not touch the list after
        // this.
        username = null;
        listView = null;
        titleView = null;
        adapter = null;
        list  = null;
        list2 = null;
        username = null;
        userJson = null;
        sdata = null;
        // Swaps in an empty layout so the old view tree is no longer attached to this activity.
        setContentView(R.layout.layout_null);
    }

}

/*
 * Shows the user's mutual Weibo friends in a pull-to-refresh list, loaded in two network steps:
 * request fetches one page of mutual friends from the Weibo API and joins their ids, then
 * requestFriends posts those ids to the app's own server, and listBind adds the returned entries
 * to list for the adapter. onCreateView runs lazyLoad. When DosnapApp holds a valid Weibo token,
 * lazyLoad starts a refresh; otherwise it opens WeiboAuthActivity and the refresh starts in
 * onActivityResult. The refresh listener sets page, and listBind sets canload, which decides
 * whether pulling from the end or scrolling to the bottom loads the next page.
 */
package com.lornerex.dosnap.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.WeiboAuthActivity;
import com.lornerex.dosnap.view.NoDataLayout;
import com.lornerex.dosnap.view.WeiFriendsLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; initListView looks up the list inside it, so it must be
     * set before lazyLoad runs.
     */
    private View view;
    private boolean isPrepared;
    private boolean isVisible;
    private PullToRefreshListView listView;
    /**
     * Entries returned by the app server, gathered across pages. listBind replaces it on page 1
     * and appends to it on later pages, and initListView hands it to a new adapter when the view
     * is rebuilt.
     */
    private JSONArray list;
    /**
     * One-based page number sent to Weibo; onRefresh sets it to 1 or increments it before each
     * request.
     */
    private int page;
    /**
     * True when the last page from the app server had at least 15 entries, which enables loading
     * the next page.
     */
    private boolean canload;
    private WBFriendsAdapter adapter;
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    /**
     * Cleared after the first server reply, so a rebuilt view shows the kept list without
     * refreshing on its own.
     */
    private boolean isFirst = true;
    /**
     * Comma-separated Weibo ids of the current page, without a trailing comma.
     */
    private String ids = "";
    private StringBuilder sb;

    /**
     * The back arrow in the title bar pops this fragment off the activity's back stack.
     */
    private View.OnClickListener backonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_titlebar_listview, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(getActivity().getResources().getString(R.string.weibofriend));
        view.findViewById(R.id.iv_back).setOnClickListener(backonClickListener);
        // initListView, called inside lazyLoad, looks up views in view, so this call must follow
        // the inflate.
        lazyLoad();
        return view;
    }

    /**
     * Fetches one page of mutual friends and forwards their ids to requestFriends. An empty page
     * on page 1 clears the adapter, while an empty later page leaves the existing rows in place.
     */
    public void request() {
        // Asks for the page held in page. The random r parameter changes the URL on every call, so
        // a cached response is not reused.
        String tlisturl = "https://api.weibo.com/2/friendships/friends/bilateral.json?uid=" + DosnapApp.mAccessToken.getUid() + "&access_token=" + DosnapApp.mAccessToken.getToken() + "&r=" + (new Random().nextInt(1000)) + "&page=" + page;
        OkHttpUtils
                .get()
                .url(tlisturl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // String.valueOf keeps the log call from failing when the exception has no
                        // message.
                        Log.e("error", String.valueOf(e.getMessage()));
                        // Ends the refresh spinner so the user can pull again.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A fresh builder for each response keeps ids from an earlier page out
                            // of this one.
                            sb = new StringBuilder();
                            if (response != null) {
                                // A response without a users array throws JSONException, which is
                                // handled below.
                                JSONArray friends = (new org.json.JSONObject(response)).getJSONArray("users");
                                for (int i = 0; i < friends.length(); i++) {
                                    org.json.JSONObject obj = friends.getJSONObject(i);
                                    // For users with ids 11 and 22 this builds "11,22,"; the
                                    // substring below trims it to "11,22".
                                    sb.append(obj.getString("id") + ",");
                                }
                            }
                            ids = sb.toString();
                            // With no ids, the app server is not called and canload keeps its
                            // previous value.
                            if(ids.length()>0){
                                ids = ids.substring(0, ids.length() - 1);
                                requestFriends(ids);
                            }else{
                                if (page == 1)
                                    adapter.refresh(new JSONArray());
                                listView.onRefreshComplete();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listView.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * Posts the ids to the app server's weibo/users endpoint and binds the reply through listBind.
     * It then sets the list mode: BOTH when canload allows another page, otherwise pull from start
     * only.
     */
    public void requestFriends(String ids) {
        String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "weibo/users?identifier=" + DosnapApp.identifier + "&token=" + DosnapApp.token + "&ids=" + ids;
        OkHttpUtils
                .post()
                .url(tlisturl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("error", String.valueOf(e.getMessage()));
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            listBind(response);
                            // isFirst drops as soon as any server reply arrives, even one whose
                            // code listBind treats as a failure.
                            isFirst = false;
                            listView.onRefreshComplete();
                            // listBind has just updated canload, so the mode follows the size of
                            // this page.
                            if (canload) {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        } catch (Exception e) {
                            listView.onRefreshComplete();
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the Weibo SSO handler that onActivityResult uses later and sets up the list. With a
     * valid token, the first visit starts a refresh whose listener calls request; without one,
     * WeiboAuthActivity is opened with request code 37.
     */
    private void lazyLoad() {
        mAuthInfo = new AuthInfo(getActivity(), "YOUR_WEIBO_APP_KEY", "http://redirect.example", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(getActivity(), mAuthInfo);
        initListView();
        if (DosnapApp.mAccessToken != null && DosnapApp.mAccessToken.isSessionValid()) {
            if (isFirst) {
                listView.setRefreshing(true);
            }
        } else {
            Intent intent = new Intent(getActivity(), WeiboAuthActivity.class);
            startActivityForResult(intent, 37);
        }
    }

    private void initListView() {
        listView = ((PullToRefreshListView) view.findViewById(R.id.list));
        listView.setBackgroundResource(R.color.message_gray);
        // Lets the user keep scrolling the rows while a page is loading.
        listView.setScrollingWhileRefreshingEnabled(true);
        // Only pull-down is enabled until requestFriends sees a full page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling from the end loads the next page. Any other pull reloads from page 1,
                // where listBind starts a new list.
                PullToRefreshBase.Mode mode = listView.getCurrentMode();
                if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    page++;
                } else {
                    page = 1;
                }
                request();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Reaching the last row while idle starts a pull from the end, so onRefresh
                    // increments page; with 15 rows this fires when position 14 is visible.
                    // canload is false for an empty list, so the single no-data row does not
                    // trigger it.
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && canload) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        listView.setRefreshing();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Reuses entries kept from an earlier view, so the rows reappear without a request.
        adapter = new WBFriendsAdapter(getActivity(), list != null ? list : new JSONArray());
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            // The SSO handler gets the result first, and then the list refresh starts for any
            // request or result code.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            listView.setRefreshing();
        }
    }

    /**
     * Parses the app server reply, where a code starting with "S00" counts as success. A missing
     * list array counts as an empty page. A failing code or a parse error sets canload to false,
     * and a parse error also shows its message in a toast.
     */
    private void listBind(String jsonStr) {
        try {
            JSONObject resobj = new JSONObject(jsonStr);
            if (resobj.getString("code").startsWith("S00")) {
                if (page == 1) {
                    list = new JSONArray();
                }
                JSONArray response = new JSONArray();
                try {
                    response = resobj.getJSONArray("list");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // canload is true when a page has 15 or more items and false when it has fewer.
                canload = response.length() >= 15 ? true : false;
                for (int i = 0; i < response.length(); i++) {
                    JSONObject item = response.getJSONObject(i);
                    // For example, a second page of 15 after a first page of 15 leaves list with
                    // 30 entries and canload true.
                    list.put(item);
                }
                // The adapter keeps this same array, so later appends to list also reach it.
                adapter.refresh(list);
            } else {
                canload = false;
            }
        } catch (Exception e) {
            canload = false;
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapter over the JSON entries with two row types: a WeiFriendsLayout for each entry or, when
     * the array is empty, one NoDataLayout row with a no-friends message.
     */
    public class WBFriendsAdapter extends BaseAdapter {
        private Context ctx;
        private JSONArray list;
        private final int NONE_TYPE = 0;
        private final int LIST_TYPE = 1;

        public WBFriendsAdapter(Context context, JSONArray list) {
            this.ctx = context;
            this.list = list;
        }

        public void refresh(JSONArray list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // An empty array still yields one row, the no-data message.
            return list.length() > 0 ? list.length() : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled, so no row can be clicked or selected.
            return false;
        }

        @Override
        public Object getItem(int position) {
            // Returns an empty object for the no-data row or when the entry can't be read.
            JSONObject item = new JSONObject();
            try {
                if (list.length() > 0) {
                    item = list.getJSONObject(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends only on the array length, so all rows share one type at any moment.
            return (list != null && list.length() > 0) ? LIST_TYPE : NONE_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            // A recycled view is rebound only when its class matches the row type.
            if (convertView != null) {
                try {
                    switch (type) {
                        case NONE_TYPE:
                            if (convertView instanceof NoDataLayout) {
                                try {
                                    ((NoDataLayout) convertView).set(getResources().getString(R.string.noweibofriends));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case LIST_TYPE:
                            if (convertView instanceof WeiFriendsLayout) {
                                try {
                                    ((WeiFriendsLayout) convertView).set(list.getJSONObject(position));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Without a recycled view, a new layout of the matching type is built and filled.
            if (convertView == null) {
                switch (type) {
                    case NONE_TYPE:
                        NoDataLayout pl = new NoDataLayout(ctx);
                        try {
                            pl.set(getResources().getString(R.string.noweibofriends));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        convertView = pl;
                        break;
                    case LIST_TYPE:
                        WeiFriendsLayout layout = new WeiFriendsLayout(ctx);
                        try {
                            layout.set(list.getJSONObject(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        convertView = layout;
                        break;
                }
            }
            return convertView;
        }
    }
}

/*
 * Shows one user's photos in a pull-to-refresh list, fetched page by page through PhotoProtocol
 * and drawn by UserListAdapter in one of three modes held in cur. Mode 0 shows items grouped three
 * to a row, mode 1 shows them one per row, and mode 2 shows the user's lauded photos. requestData
 * picks the request from cur, and the matching StringCallback parses the reply with listBind or
 * listgoodBind, which rebuild or extend list and list2, clear loading and set the pull mode from
 * canload. A pull from the start or a mode switch resets page to 1, while a pull from the end or
 * an idle scroll advances it.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.UserListAdapter;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.utils.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListView extends PullToRefreshListView {

    private UserListAdapter adapter;

    /**
     * Page 1 means the reply replaces the arrays and brings the user header; any higher page
     * appends to them.
     */
    private int page = 1;
    /**
     * list holds the header, an optional warning, and JSONArray rows of up to three items for mode
     * 0; list2 holds the same header and warning plus each item on its own for mode 1.
     */
    private JSONArray list, list2;
    /**
     * Header object from the first page of the index reply; listgoodBind reuses it, so it stays
     * null until an index reply has arrived.
     */
    private JSONObject userJson;
    /**
     * Cleared when a page brings fewer than 15 items or a failure code; it gates scroll loading
     * and whether pulling from the end is offered.
     */
    private boolean canload = true;
    /**
     * Set while a page request is running, so scrolling does not start another.
     */
    private boolean loading = false;
    /**
     * Display mode: 0 shows list, 1 shows list2, 2 shows the lauded-photo reply in list.
     */
    private int cur = 0;
    public String username;
    private int userid = 0;
    /**
     * Filled from the reply only when viewing another user, and handed unchanged to the adapter.
     */
    public String sdata = "";
    /**
     * Set by requestData; when true, the first item of page 1 becomes DosnapApp.firstImg.
     */
    private boolean isMine = false;

    public UserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserListView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        setScrollingWhileRefreshingEnabled(true);
        setMode(Mode.PULL_FROM_START);
        adapter = new UserListAdapter(context, new JSONArray());
        setAdapter(adapter);

        setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pulled edge picks the page: from the end loads the next one, and from the
                // start reloads page 1.
                Mode mode = getCurrentMode();
                if (mode == Mode.PULL_FROM_END) {
                    page++;
                } else {
                    page = 1;
                }

                requestData();
            }
        });

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {// 空闲状态
                    // Loads the next page once the scroll stops with the last visible row past the
                    // first fifth of the list and no request running. With 30 rows, any last
                    // position of 6 or more triggers it.
                    if (view.getLastVisiblePosition() >= view.getCount() / 5&&canload&&!loading) {
                        page++;
                        requestData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * Stores the target user and starts a refresh, which reaches requestData through the refresh
     * listener.
     */
    public void set(int muserid, String musername) {
        userid = muserid;
        username = musername;
        setRefreshing();
    }

    /**
     * Same as set, but refreshes only when isFirst; otherwise the values wait for a later refresh.
     */
    public void set(int muserid, String musername, boolean isFirst) {
        userid = muserid;
        username = musername;
        if (isFirst) {
            setRefreshing();
        }
    }

    /**
     * Resets page and list and shows an empty adapter; list2 keeps its previous content.
     */
    public void clear() {
        page = 1;
        list = new JSONArray();
        adapter.refresh(new JSONArray(), 0, userid, username, sdata, gridBtnListener,listBtnListener,laudBtnListener);
    }

    /**
     * loading is raised before the request so an idle scroll cannot start a second one; the
     * callbacks lower it, or the catch does if the call throws. For the viewer's own id, username
     * is replaced by the app's name before the index request.
     */
    public void requestData() {
        loading = true;
        try {
            if (cur == 2) {
                PhotoProtocol.getLaudedPhoto(goodCallback, userid, page);
            } else {
                if (userid == DosnapApp.userid) {
                    isMine = true;
                    username = DosnapApp.username;
                } else {
                    isMine = false;
                }
                PhotoProtocol.getUserIndex(indexCallback, userid, username, page);
            }
        } catch (Exception e) {
            loading = false;
            e.printStackTrace();
        }

    }

    /**
     * Handles index replies for modes 0 and 1.
     */
    private StringCallback indexCallback = new StringCallback() {

        @Override
        public void onError(Call call, Exception e, int id) {
            // On failure page keeps any value it was already advanced to, and the refresh header
            // is closed.
            loading = false;
            onRefreshComplete();
        }

        @Override
        public void onResponse(String response, int id) {
            LogUtils.log2File(response);
            listBind(response);
            loading = false;
            onRefreshComplete();
            // BOTH offers pull from the end only while more pages are expected.
            if (canload) {
                setMode(Mode.BOTH);
            } else {
                setMode(Mode.PULL_FROM_START);
            }
        }

    };

    /**
     * Handles lauded-photo replies for mode 2, with the same loading and mode handling as
     * indexCallback.
     */
    private StringCallback goodCallback = new StringCallback() {

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            loading = false;
            onRefreshComplete();
        }

        @Override
        public void onResponse(String response, int id) {
            listgoodBind(response);
            loading = false;
            onRefreshComplete();
            if (canload) {
                setMode(Mode.BOTH);
            } else {
                setMode(Mode.PULL_FROM_START);
            }
        }
    };

    /**
     * Treats codes 0 and 1 as success. Items are chunked into rows of three for list and added
     * singly to list2; for example 7 items give list the rows [0,1,2], [3,4,5] and [6], and give
     * list2 seven entries.
     */
    private void listBind(String jsonStr) {

        try {
            JSONObject resobj = new JSONObject(jsonStr);
            int code = resobj.getInt("code");
            if (code == 0 || code == 1) {
                if (page == 1) {
                    list = new JSONArray();
                    list2 = new JSONArray();
                    userJson = resobj.getJSONObject("user");
                    list.put(userJson);
                    list2.put(userJson);
                    if (DosnapApp.userid != userid) {
                        try {
                            // A missing sdata keeps the previous value.
                            sdata = resobj.getString("sdata");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        username = userJson.getString("username");
                    } else {
                        // On the viewer's own profile, the app-wide counts are refreshed from the
                        // header.
                        DosnapApp.fansCount = userJson.getString("fanscount");
                        DosnapApp.imgCount = userJson.getString("imgcount");
                    }

                }


                JSONArray response = new JSONArray();
                try {
                    // A missing list leaves an empty array, which then counts as the last page.
                    response = resobj.getJSONArray("list");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A reply with fewer than 15 items is taken as the last page; an empty first page
                // gets a warning row instead.
                if (response.length() < 15) {
                    canload = false;
                    if (page == 1 && response.length() == 0) {
                        JSONObject warning = new JSONObject();
                        if (userid == DosnapApp.userid) {
                            // The warning stores the string resource id as an int for the adapter.
                            warning.put("warning", R.string.tipnoimg);
                        } else {
                            warning.put("warning", R.string.tipnoimg2);
                        }
                        list.put(warning);
                        list2.put(warning);
                    }
                } else {
                    canload = true;
                }
                // grid rows hold up to three items each
                JSONArray articles = new JSONArray();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject item = response.getJSONObject(i);
                    if (page == 1 && i == 0 && isMine) {
                        DosnapApp.firstImg = item.getString("imgurl");
                    }
                    list2.put(item);
                    articles.put(item);
                    // A row closes after every third item and at the last item, so the final row
                    // may hold one or two.
                    if (i % 3 == 2 || i == response.length() - 1) {
                        list.put(articles);
                        if (i != response.length() - 1) {
                            articles = new JSONArray();
                        }
                    }
                }
                if (cur == 0) {
                    adapter.refresh(list, cur, userid, username, sdata, gridBtnListener,listBtnListener,laudBtnListener);
                } else {
                    adapter.refresh(list2, cur, userid, username, sdata, gridBtnListener,listBtnListener,laudBtnListener);
                }

            } else {
                canload = false;
            }

        } catch (Exception e) {
            // Any parse failure shows a toast naming the user, and canload stays as it was.
            Toast.makeText(getContext(),
                    String.format(getContext().getResources().getString(R.string.usererror), username),
                    Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Success here is a code string starting with "S00". Page 1 starts from the header kept in
     * userJson, and only list is filled, so lauded photos always appear as rows of three.
     */
    private void listgoodBind(String jsonStr) {
        try {
            JSONObject resobj = new JSONObject(jsonStr);
            String code = resobj.getString("code");
            if (code.startsWith("S00")) {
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
                if (response.length() < 15) {
                    canload = false;
                    if (page == 1 && response.length() == 0) {
                        JSONObject warning = new JSONObject();
                        if (userid == DosnapApp.userid) {
                            warning.put("warning", R.string.tipnolaud);
                        } else {
                            warning.put("warning", R.string.tipnolaud2);
                        }
                        list.put(warning);
                    }
                } else {
                    canload = true;
                }
                JSONArray articles = new JSONArray();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject item = response.getJSONObject(i);
                    articles.put(item);
                    if (i % 3 == 2 || i == response.length() - 1) {
                        list.put(articles);
                        if (i != response.length() - 1) articles = new JSONArray();
                    }

                }
                // Always passes list, whatever the mode.
                adapter.refresh(list, cur, userid, username, sdata, gridBtnListener,listBtnListener,laudBtnListener);
            } else {
                canload = false;
            }
        } catch (Exception e) {
            // Failures are only printed, and the list keeps its previous content.
            e.printStackTrace();
        }
    }

    /**
     * Coming from mode 1 with list filled, it switches without a request. From mode 2, list holds
     * lauded rows, so page 1 of the index is fetched again.
     */
    public OnClickListener gridBtnListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cur == 0) return;
            if (cur == 1 && list.length() > 0) {
                cur = 0;
                adapter.refresh(list, cur, userid, username, sdata, gridBtnListener,listBtnListener,laudBtnListener);
            } else {
                cur = 0;
                page = 1;

                requestData();
            }
        }
    };

    /**
     * Reuses list2 only when coming from mode 0 with list2 filled; from mode 2 or with an empty
     * list2 it fetches page 1.
     */
    public OnClickListener listBtnListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (cur == 1) return;
            if (cur == 0 && list2.length()>0) {
                cur = 1;
                adapter.refresh(list2, cur, userid, username, sdata, gridBtnListener,listBtnListener,laudBtnListener);
            } else {
                cur = 1;
                page = 1;
                requestData();
            }
        }
    };
    /**
     * Lauded photos are never cached, so each switch to mode 2 fetches page 1.
     */
    public OnClickListener laudBtnListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (cur == 2) return;
            cur = 2;
            page = 1;
            requestData();
        }
    };

    /**
     * Resets paging and offers only pull from the start until the reply sets the mode again.
     */
    public void refreshSet(int muserid, String musername,int extra) {
        userid = muserid;
        username = musername;
        page = 1;
        setMode(Mode.PULL_FROM_START);
        setRefreshing();
    }

    /**
     * Drops the adapter and data references, so no load, bind or mode switch may run afterwards,
     * because those paths dereference adapter and the arrays.
     */
    public void recycle(){
        adapter =null;
        list = null;
        list2 = null;
        username = null;
        userJson = null;
        sdata = null;
    }
}

/*
 * Shows a paged, pull-to-refresh grid of search results for a label id or keyword passed in the
 * launching intent, with the title set to "#" plus the keyword. A pull from the top, or the first
 * refresh, resets page to 1. A pull from the bottom, or an idle scroll onto the last row, moves to
 * the next page. Both paths go through AsyncData, which runs GetSearchList off the main thread.
 * Its result goes to listBind, which groups items three per row and updates canload, and
 * onPostExecute then decides whether pulling from the bottom is allowed.
 */
package com.lornerex.dosnap.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.ThreeListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private TextView titleView;
    private ThreeListAdapter adapter;
    private int page = 1;
    /**
     * Becomes false once a page returns fewer than 15 items or an error, which stops both the
     * bottom pull and the scroll trigger.
     */
    private boolean canload = true;
    /**
     * Keeps the scroll trigger from starting a second request while one is still running.
     */
    private boolean loading = false;
    /**
     * Zero means no label was given, so the search runs by keyword instead.
     */
    private int labelid = 0;
    private String keyword ="";
    /**
     * Holds rows of up to three result objects, gathered across pages and handed to the adapter.
     */
    private JSONArray list = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_titlebar_listview);

        try {
            labelid = getIntent().getIntExtra("id",0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        listView = (PullToRefreshListView)findViewById(R.id.list);

        keyword = getIntent().getStringExtra("labelname");
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("#"+keyword);

        initPTRListView();
        // Starts the first load: the refresh listener set in initPTRListView sees a pull from the
        // top and requests page 1.
        listView.setRefreshing();


	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        keyword = null;
        titleView =null;
        listView = null;
        adapter = null;
        list = null;
        setContentView( R.layout.layout_null);

    }

    /**
     * Runs the search request in the background; its arguments are the label id, keyword and page,
     * all as strings.
     */
    private class GetSearchList extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            String result = null;
            try {
                // A label id of "0" selects the keyword search with keyword and page; otherwise
                // the label id and page are sent and the keyword is not used.
                if( url[0].equals("0") ){
                    //not label
                    result = AsyncUtility.getKeyLabelImg(url[1], url[2]);

                }else {
                    //label
                    result = AsyncUtility.getLabelImg(url[0], url[2]);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
            // Null when the request threw.
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            loading = false;
            // The activity may have been destroyed while the request ran, and onDestroy clears the
            // view fields.
            if (listView == null) {
                return;
            }
            listBind(result);
            listView.onRefreshComplete();
            // Pulling from the bottom is offered only while more pages may exist.
            if (canload) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    private void AsyncData(){

        try {
            new GetSearchList().execute("" + labelid, keyword,"" + page);
            // onPostExecute clears this flag later, on the main thread.
            loading = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPTRListView() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new ThreeListAdapter(this, new JSONArray());
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                PullToRefreshBase.Mode m = listView.getCurrentMode();
                // A pull from the bottom loads the following page; any other pull reloads from
                // page 1, and listBind then drops the old rows.
                if (m == PullToRefreshBase.Mode.PULL_FROM_END) {
                    page++;
                } else {
                    page = 1;
                }
                AsyncData();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    //当滚动到最后一行
                    if (canload && !loading && view.getLastVisiblePosition() == view.getCount() - 1) {
                        page++;
                        AsyncData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public void backBtnClick(View v){
        finish();
    }
	
    private void listBind(String s){
        try {
            JSONObject resobj = new JSONObject(s);
            String code = resobj.getString("code");
            // A code starting with "S00" means success; any other code shows ErrorMsg and turns
            // off further loading.
            if (code.startsWith("S00")) {
                // The first page replaces the gathered rows; later pages are appended to them.
                if (page == 1) {
                    list = new JSONArray();
                }
                JSONArray response = new JSONArray();
                try {
                    // A missing "list" leaves the response empty, which also ends paging below.
                    response = resobj.getJSONArray("list");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if( response.length() < 15){
                    canload = false;
                }else {
                    canload = true;
                }

                JSONArray array = new JSONArray();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject obj = response.getJSONObject(i);
                    array.put(obj);

                    // Closes a row after every third item or at the last item; with 7 items the
                    // rows are items 0–2, 3–5 and 6 alone. Rows from different pages are never
                    // merged.
                    if ((i % 3 == 2) || (i == response.length()-1)) {
                        list.put(array);
                        if (i != (response.length()-1)) {
                            array = new JSONArray();
                        }
                    }
                }
                adapter.refresh(list);
            }else {
                canload = false;
                String error = resobj.getString("ErrorMsg");
                Toast.makeText(SearchActivity.this, error,Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any parse failure turns off further loading and shows the exception message.
            canload = false;
            Toast.makeText(SearchActivity.this, e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
	
	
}

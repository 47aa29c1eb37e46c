package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.FansListAdapter;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paged list of users for one photo; pull-down reloads page 1, reaching the bottom loads the next
 * page.
 */
public class LaudUserActivity extends BaseActivity {
	
	private PullToRefreshListView listView;
	private FansListAdapter adapter;
	private int page = 1;
	/**
	 * False once a page comes back with fewer than 15 items, which stops bottom-scroll loading.
	 */
	private boolean canload = true;
	private JSONArray list = new JSONArray();
	
	int photoid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_titlebar_listview);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN 
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(R.string.lauduser);
		
		listView = (PullToRefreshListView) findViewById(R.id.list);
		initPTRListView();
		// Read before setRefreshing so the first request carries the photo id; 0 when the extra is
		// absent.
		photoid = getIntent().getIntExtra("photoid", 0);
		listView.setRefreshing();
	}
	
	private void initPTRListView() {
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new FansListAdapter(this, new JSONArray());
		listView.setAdapter(adapter);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A bottom load (PULL_FROM_END) advances the page; any other mode restarts from
				// page 1.
				PullToRefreshBase.Mode mode = listView.getCurrentMode();
				if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
					page++;
				} else {
					page = 1;
				}
				PhotoProtocol.getLaudUser(laudUserCallback, photoid+"", page);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only when scrolling has stopped, the last row is visible and more pages may
				// exist.
				if (scrollState == 0 
						&& view.getLastVisiblePosition() == view.getCount() - 1 
						&& canload == true) {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					listView.setRefreshing();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	public void backBtnClick(View v) {
		finish();
	}
	
	private void listBind(String jsonStr) {
		try {
			// Page 1 replaces the accumulated list; later pages append to it.
			if(page == 1){
				list = new JSONArray();
			}
			JSONObject resobj = new JSONObject(jsonStr);
			JSONArray response = new JSONArray();
			// A missing "list" key is treated as an empty page, so canload becomes false.
			try {
				response = resobj.getJSONArray("list");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Fewer than 15 items is taken as the last page, e.g. 15 keeps loading and 14 stops.
			canload = response.length() < 15 ? false : true;
			for (int i = 0; i < response.length(); i++) {
				JSONObject item = response.getJSONObject(i);
				list.put(item);
			}
			adapter.refresh(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private StringCallback laudUserCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			// Ends the spinner even on failure; a failed bottom load steps the page back and
			// restores both pull directions so the same page is requested again.
			listView.onRefreshComplete();
			if (page > 1) {
				page--;
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}

		@Override
		public void onResponse(String response, int id) {
			listBind(response);
			listView.onRefreshComplete();
			// BOTH lets a bottom pull load more; PULL_FROM_START leaves only pull-down refresh.
			if (canload) {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	};
}

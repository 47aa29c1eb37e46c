/*
 * Shows a paged grid of photo items from the server's search home feed, plus a slideshow and a
 * history button that can appear on the first page. Data loads once, the first time the fragment
 * is shown, and again on pull-to-refresh (page reset to 1) or load-more (page incremented). Each
 * load runs through SearchHome, which locks the scroll view's pull gestures and sets isRefresh
 * until listBind has bound the reply. The fields page, canload and isRefresh carry state between
 * the scroll callbacks, the task and the binder.
 */
package com.lornerex.dosnap;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lornerex.dosnap.view.PhotoGridLayout;
import com.lornerex.dosnap.view.SlideShowView;
import com.lornerex.dosnap.view.XScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends Fragment {
	private PhotoGridLayout gridLayout;
	/**
	 * Page number sent to the server; when it is 1, the next bind replaces the grid instead of
	 * appending to it.
	 */
	private int page = 1;
	/**
	 * Set by listBind and applied by SearchHome after each load to decide whether load-more stays
	 * enabled.
	 */
	private boolean canload = true;
	/**
	 * True while a SearchHome task is in flight; the scroll callbacks ignore gestures meanwhile,
	 * so page cannot move during a load.
	 */
	private boolean isRefresh = false;
	Boolean hasinit = false;
	String curKey = "";
	XScrollView mScrollView;
	SlideShowView slideView;
	LinearLayout hisView;
	
	private XScrollView.IXScrollViewListener scrollListener = new XScrollView.IXScrollViewListener() {

		@Override
		public void onRefresh() {
			if (!isRefresh) {
				page = 1;
				AsyncData();
				// The header is stopped at once, not when data arrives; the progress dialog covers
				// the wait.
				mScrollView.stopRefresh();
				mScrollView.setRefreshTime(Utility.getTime());
			}
		}

		@Override
		public void onLoadMore() {
			if (!isRefresh) {
				page++;
				AsyncData();
				mScrollView.stopLoadMore();
			}
		}
		
	};


	
	public View.OnClickListener searchBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), LabelActivity.class);
			startActivityForResult(intent, 33);
		}

	};
	
	public View.OnClickListener friendBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), FriendActivity.class);
			startActivityForResult(intent, 34);
		}

	};

	private View.OnClickListener hisListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DosnapApp.getInstance(),HistoryActivity.class);
			startActivityForResult(intent, 2);

		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search,
				container, false);
		mScrollView = (XScrollView) view.findViewById(R.id.scroll);
		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(true);
		mScrollView.setAutoLoadEnable(false);
		mScrollView.setIXScrollViewListener(scrollListener);
		mScrollView.setRefreshTime(Utility.getTime());
		
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.scroll_search, null);
        mScrollView.setView(content);
        gridLayout = (PhotoGridLayout) view.findViewById(R.id.grid);
    	view.findViewById(R.id.searchBtn).setOnClickListener(searchBtnListener);
    	view.findViewById(R.id.addfriend).setOnClickListener(friendBtnListener);
    	slideView = (SlideShowView) view.findViewById(R.id.slide);
    	hisView = (LinearLayout) view.findViewById(R.id.hisBtn);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		// Loads only the first time the fragment becomes visible, so a hidden fragment makes no
		// request until it is shown.
		if (!hidden && !hasinit){
			hasinit = true;
			AsyncData();
		}
	}


	
	
	
	private void AsyncData() {
		try {
			new SearchHome(getActivity()).execute(new String[]{page + ""});
		} catch (Exception ex) {

		}
	}
	
	private void listBind(String jsonStr) {
		try {
			JSONObject resobj = new JSONObject(jsonStr);
			// A code ending in 1 is treated as success; any other code turns load-more off.
			if (resobj.getString("code").endsWith("1")) {
				if (page == 1) {
					gridLayout.clear();
				}
				JSONArray response = new JSONArray();
				try {
					response = resobj.getJSONArray("list");
				} catch (Exception ex) {

				}
				// A full page is taken as 15 rows: 15 items keep load-more on, while 14 or fewer
				// mean the last page was reached.
				if (response.length() < 15) {
					canload = false;
				} else {
					canload = true;
				}
				for (int i = 0; i < response.length(); i++) {
					JSONObject item = response.getJSONObject(i);
					gridLayout.add(item);
				}
				if (page == 1){
					JSONArray responsemat = new JSONArray();
					try{
						responsemat = resobj.getJSONArray("matchlist");
					}catch(Exception ex){
						
					}
					if (response.length() != 0){
						slideView.setVisibility(View.VISIBLE);
						slideView.set(getActivity(), responsemat);
					}
					// The slideshow and history button are made visible only here, on a first-page
					// bind, and are not hidden again by later refreshes.
					int his = resobj.getInt("matchhis");
					if (his == 1){
						hisView.setVisibility(View.VISIBLE);
						hisView.setOnClickListener(hisListener);
					}
				}
			}else{
				canload = false;
			}
		} catch (Exception e) {

		}

	}

	
	

	
	private class SearchHome extends AsyncTask<String, Void, String> {
		private final ProgressDialog progressDialog;
		public SearchHome(Context ctx) {
			progressDialog = DosnapProgressDialog.ctor(ctx);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			mScrollView.setPullRefreshEnable(false);
			mScrollView.setPullLoadEnable(false);
			isRefresh = true;
		}

		@Override
		protected String doInBackground(String... params) {
			String resjson = null;
			try {
				resjson = AsyncUtility.searcherHome(params[0]);
			} catch (Exception e) {
				// Cancelling routes the task to onCancelled, which still calls onPostExecute with
				// null, so pull gestures are re-enabled and the dialog is dismissed.
				cancel(true);
			}
			return resjson;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			// A null or unparsable string fails inside listBind and is swallowed there, leaving
			// the grid and canload unchanged.
			listBind(jsonStr);
			mScrollView.setPullRefreshEnable(true);
			mScrollView.setPullLoadEnable(canload);
			isRefresh = false;
			progressDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			onPostExecute(null);
		}
	}
	
	

	
}

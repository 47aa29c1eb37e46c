/*
 * Shows the home feed as pages of PhotoLayout rows inside a pull-to-refresh XScrollView. A pull
 * down, a load-more or the fragment becoming visible sets page and calls AsyncData, which runs
 * GetMainList to fetch that page off the UI thread. listBind then parses the JSON, replacing the
 * list on page 1 and appending rows on later pages. While a fetch runs, isRefresh blocks new
 * pulls, and canload, set from the page size, decides whether load-more comes back; scroll changes
 * call imageLoad so only rows near the viewport hold images.
 */
package com.lornerex.dosnap;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.lornerex.dosnap.view.PhotoLayout;
import com.lornerex.dosnap.view.SlideShowView;
import com.lornerex.dosnap.view.XScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragment extends Fragment {
	private XScrollView mScrollView;
	private LinearLayout mainlayoutView;
	SlideShowView slideView;
	LinearLayout hisView;
	/**
	 * MainActivity sets this to false to mark the feed stale after login, settings or share
	 * results.
	 */
	Boolean hasinit = false;
	/**
	 * True while a GetMainList task runs; both pull handlers check it so fetches don't overlap.
	 */
	private boolean isRefresh = false;
	/**
	 * 1-based page sent to the server; page 1 also means the list is replaced and the slideshow is
	 * loaded.
	 */
	public int page = 1;
	/**
	 * Becomes false when a page returns fewer than 15 items or a failure code, so load-more stays
	 * off once the fetch ends.
	 */
	private boolean canload = true;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		
		mScrollView = (XScrollView) view.findViewById(R.id.scroll);	
		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(true);
		// With auto-load off, the next page loads only on an explicit pull up.
		mScrollView.setAutoLoadEnable(false);
		mScrollView.setIXScrollViewListener(scrollListener);
		mScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollcl);
		mScrollView.setRefreshTime(Utility.getTime());
		
		View content = LayoutInflater.from(getActivity()).inflate(R.layout.scroll_main, null);
		// The scroll view hosts scroll_main, and mainlayout, slide and hisBtn are then looked up
		// through the outer view.
		mScrollView.setView(content);
		mainlayoutView = (LinearLayout)view.findViewById(R.id.mainlayout);
		slideView = (SlideShowView)view.findViewById(R.id.slide);
		hisView = (LinearLayout)view.findViewById(R.id.hisBtn);
		
		return view;
	}
	
	private XScrollView.IXScrollViewListener scrollListener = new XScrollView.IXScrollViewListener() {
		@Override
		public void onRefresh() {
			if(!isRefresh){
				page = 1;
				AsyncData();
				// stopRefresh runs right after the task starts; execute has already called
				// onPreExecute, which keeps pulling disabled until the fetch ends.
				mScrollView.stopRefresh();
				mScrollView.setRefreshTime(Utility.getTime());
			}
		}

		@Override
		public void onLoadMore() {
			if(!isRefresh){
				// The page moves ahead before the fetch, so listBind appends rows because page is
				// not 1.
				page = page+1;
				AsyncData();
				mScrollView.stopLoadMore();
				
			}
		}
	};
	
	private ViewTreeObserver.OnScrollChangedListener scrollcl = new ViewTreeObserver.OnScrollChangedListener() {
		@Override
		public void onScrollChanged() {
			imageLoad();
		}
	};
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment is shown with a live session, the feed reloads from page 1; when it is
		// hidden, its rows are removed.
		if(!hidden ){
			if(DosnapApp.userid > 0 && DosnapApp.timeout > (System.currentTimeMillis()/1000)){
				page = 1;
				AsyncData();
			}
		}else{
			mainlayoutView.removeAllViews();
		}
	}
	
	private void imageLoad(){
   		int y = mScrollView.getScrollY();
		int size = mainlayoutView.getChildCount();
		for (int i = 0; i < size; i++) {
			View curpl = mainlayoutView.getChildAt(i);
			            		
			// Only PhotoLayout children that are laid out, meaning height above 0, are considered.
			if(curpl instanceof PhotoLayout){
				int top = curpl.getTop();
				int bottom = curpl.getBottom();
				int plheight = bottom - top;
				if(plheight>0){
					// Rows from one screen height above to two screen heights below the scroll
					// position have their images loaded and the rest are released; with screen
					// height 1000 and scroll 500, a row whose top is at 2500 loads and one at 2501
					// does not.
					if((bottom-y)>=(- 1*DosnapApp.deviceheight)&&(top-y)<=(DosnapApp.deviceheight*2)){
						((PhotoLayout)curpl).loadImage();
					}else{
						((PhotoLayout)curpl).releaseImage();

					}
				}
   			 }
		}
	}
	
	private class GetMainList extends AsyncTask<String, Void, String> {
		private final ProgressDialog progressDialog;
		
		public GetMainList(Context ctx) {
			// The dialog is shown in onPreExecute and hidden again in both onPostExecute and
			// onCancelled.
			this.progressDialog = DosnapProgressDialog.ctor(ctx);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();  
			isRefresh = true;
			mScrollView.setPullRefreshEnable(false);
			mScrollView.setPullLoadEnable(false);
		}
		
		@Override
		protected String doInBackground(String... params) {
			String jsonStr = "";
			try {
				// params[0] is the page number as a string.
				jsonStr = AsyncUtility.getMainList(params[0]);
			} catch (Exception e) {  
				// A failure cancels the task, and AsyncTask then calls onCancelled instead of
				// onPostExecute, which restores the pull controls and closes the dialog.
				cancel(true);  
				jsonStr = null;  
			}
			return jsonStr;	
		}
		
		@Override
		protected void onPostExecute(String json) {
			listBind(json);
			isRefresh = false;
			mScrollView.setPullRefreshEnable(true);
			// Load-more comes back only if listBind found a full page.
			mScrollView.setPullLoadEnable(canload);
			progressDialog.hide();
		}
		
		@Override
		protected void onCancelled() {
			isRefresh = false;
			mScrollView.setPullRefreshEnable(true);
			mScrollView.setPullLoadEnable(canload);
			progressDialog.hide();
		}
	}
	
	public void AsyncData(){
		try {
			GetMainList plTask = new GetMainList(getActivity());
			// An AsyncTask runs only once, so each call builds a new one; an exception here is
			// logged and no fetch happens.
			plTask.execute(page+"");
		} catch (Exception e) {
			Log.v("aList", String.valueOf(e.getMessage()));
		}
	}	
	
	/**
	 * Success needs code 1 and an empty ErrorMsg; any other code disables load-more and keeps the
	 * current rows, while a parse failure is ignored and changes nothing.
	 */
	private void listBind(String jsonStr){  
    	try {
    		JSONObject resobj = new JSONObject(jsonStr);
			int code = resobj.getInt("code");
			String error = resobj.getString("ErrorMsg");
  			
    		if(code==1&&error.equals("")){
    			if(page==1){
    				mainlayoutView.removeAllViews();  
        			mScrollView.scrollTo(0, 0);
    			}
    			// If "list" is missing, this stays empty, which adds no rows and sets canload to
    			// false.
    			JSONArray response = new JSONArray();
    			try{
        			response = resobj.getJSONArray("list");
        		}catch (Exception e) {
        		}
        		// A full page is 15 items: 15 allows another load, 14 ends the feed.
        		if(response.length()<15){
        			canload = false;
        		}else{
        			canload = true;
        		}
        		for (int i = 0; i < response.length(); i++){
        			JSONObject item = response.getJSONObject(i);
                	PhotoLayout pl = new PhotoLayout(getActivity());
                	pl.set(item,true);
                	if(page == 1){
                		// On page 1 the first two rows load their images at once, before any
                		// scroll event calls imageLoad.
                		if(i<2){
                    		pl.loadImage();  
                    	}
                	}
                	mainlayoutView.addView(pl);
				}
        		if(page == 1){
        			JSONArray responsemat = new JSONArray();
        			try{
        				responsemat = resobj.getJSONArray("matchlist");
        			}catch (Exception e) {
        			}	
        			// The slideshow is shown when the photo list is not empty, and it is filled
        			// from matchlist, which may be empty.
        			if(response.length()!=0){
        				slideView.setVisibility(View.VISIBLE);
        				slideView.set(getActivity(),responsemat);
        			}
        			// getInt throws if matchhis is missing, and the outer catch absorbs that after
        			// the rows have already been added.
        			int his = resobj.getInt("matchhis");
        			if(his==1){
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
	
	private View.OnClickListener hisListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Started with the application context from DosnapApp and request code 2.
			Intent intent = new Intent(DosnapApp.getInstance(),HistoryActivity.class);			
			startActivityForResult(intent, 2);
		}
	};
	
}

/*
 * Shows a paged list of talent entries in a pull-to-refresh list and loads each page from
 * PhotoProtocol.getTalentList. Pulling from the start reloads page 1. Pulling from the end, or
 * stopping a scroll near the bottom, requests the next page. A single StringCallback handles every
 * response: it hands the parsed list and the current page to the adapter's appendDatas, then
 * updates canload and the list's pull mode. The isrefreshing flag is set when a request starts and
 * cleared in both callback paths, so neither listener starts a second request while one is
 * pending.
 */
package com.lornerex.dosnap.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.TalentsAdapter;
import com.lornerex.dosnap.bean.TalentBean;
import com.lornerex.dosnap.bean.TalentListBean;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TalentFragment extends Fragment {
	private View view;
	private PullToRefreshListView listView;
	/**
	 * True from the moment a request is sent until talentCallback returns.
	 */
	private boolean isrefreshing;
	private List<TalentBean> data;
	private TalentsAdapter mAdapter;
	private int page;
	/**
	 * True when the last response held at least 15 items; it enables scroll loading and the
	 * pull-from-end mode.
	 */
	private boolean canload;
	/**
	 * Only lazyLoad reads this flag, and it is cleared after the first response whatever its code.
	 */
	private boolean isFirst = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_talent, container, false);
		// The adapter receives this list in initListView; onResponse later reassigns the field to
		// each page's list, so its size describes the latest page only.
		data = new ArrayList<TalentBean>();
		((TextView) view.findViewById(R.id.title)).setText(getActivity()
				.getResources().getString(R.string.daren));
		view.findViewById(R.id.iv_back).setOnClickListener(backonClickListener);
		lazyLoad();
		return view;
	}

	private void lazyLoad() {
		listView = (PullToRefreshListView) view.findViewById(R.id.list);
		listView.setScrollingWhileRefreshingEnabled(true);
		// Pulling from the end stays off until a full page has arrived and onResponse switches the
		// mode to BOTH.
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isrefreshing) {
					// The current mode tells the two pull directions apart: with page 3 loaded,
					// pulling up requests page 4 and pulling down requests page 1.
					Mode mode = listView.getCurrentMode();
					if (mode == Mode.PULL_FROM_END) {
						page++;
					} else {
						page = 1;
					}
					isrefreshing = true;
					PhotoProtocol.getTalentList(talentCallback, page);
				}
			}
		});
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!isrefreshing) {
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
						if (canload) {
							// Loads when the last visible row is within five of the end, for
							// example row 15 or later of 20.
							if (view.getLastVisiblePosition() >= view
									.getCount() - 5) {
								page++;
								isrefreshing = true;
								PhotoProtocol
										.getTalentList(talentCallback, page);
							}
						}
					}
				}
			}
		});
		initListView();
		if (isFirst) {
			// The Handler runs on the creating thread and starts the first refresh 300 ms later.
			// With the mode still PULL_FROM_START, onRefresh sets page to 1.
			new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					listView.setRefreshing(true);
					return true;
				}
			}).sendEmptyMessageDelayed(0, 300);
		}
		
	}


	private void initListView() {
		this.mAdapter = new TalentsAdapter(getActivity(), this.data);
		listView.setAdapter(this.mAdapter);
	}
	

	/**
	 * Serves both pull refreshes and scroll loads, so it reads the shared page field as it stands
	 * when the response arrives.
	 */
	private StringCallback talentCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e,int id) {
			listView.onRefreshComplete();
			isrefreshing = false;
		}

		@Override
		public void onResponse(String response,int id) {
			try {
				JSONObject json = new JSONObject(response);
				String code = json.getString("code");
				// Any other code appends nothing, but the steps after the try block still run.
				if (code.equals("1") || code.endsWith("1")) {
					TalentListBean talentListBean = new Gson().fromJson(
							response, TalentListBean.class);
					data = talentListBean.list;
					mAdapter.appendDatas(data, page);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This and the lines after it run for success, for other codes, and after a
			// JSONException.
			isFirst = false;
			listView.onRefreshComplete();
			// If the code was not a success, data still holds the previous page, so canload is
			// judged on that list. A page of 15 enables BOTH, and a page of 9 allows only pulling
			// from the start.
			canload = data.size() >= 15;
			if (canload) {
				listView.setMode(Mode.BOTH);
			} else {
				listView.setMode(Mode.PULL_FROM_START);
			}
			isrefreshing = false;
		}
	};
	private OnClickListener backonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	};
	/**
	 * Needs onCreateView to have run so listView exists. The refresh starts 100 ms later, and
	 * onRefresh then derives page again from the current mode.
	 */
	public void refresh() {
		page = 1;
		listView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listView.setRefreshing();
			}
		}, 100);
		
		
	}
	
}

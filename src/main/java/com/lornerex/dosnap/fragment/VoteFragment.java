/*
 * Lists events requested with type value 2 from EventAboutProtocol.getEventList, keeping only
 * events whose end time has already passed. The flow matches the other event fragments:
 * onCreateView calls lazyLoad, which builds the list only when the view is prepared, the fragment
 * is visible and the first load is still pending. Pulls and stopped scrolls set the inherited page
 * field and call request, and voteCallback filters each page, appends it through the adapter and
 * sets the pull mode. Tapping a row opens VoteActivity with that row's EventInfo under the key
 * "eventInfo".
 */
package com.lornerex.dosnap.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.VoteActivity;
import com.lornerex.dosnap.adapter.VoteListAdapter;
import com.lornerex.dosnap.bean.EventListBean;
import com.lornerex.dosnap.bean.EventListBean.EventInfo;
import com.lornerex.dosnap.protocol.EventAboutProtocol;
import com.lornerex.dosnap.utils.ToastUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteFragment extends EventBaseFragment {
	private View view;
	/**
	 * Cleared only after a successful response, so the list can be built again until the first
	 * load succeeds.
	 */
	private boolean isFirst = true;
	private boolean isPrepared;
	private List<EventInfo> data;
	private VoteListAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pager_base, container, false);
		isPrepared = true;
		// Reset on every view creation, so each new view goes through lazyLoad's first-build path.
		isFirst = true;
		lazyLoad();
		return view;
	}

	@Override
	protected void lazyLoad() {
		// The list is built only when all three hold; otherwise nothing is built and a later
		// lazyLoad call can try again.
		if (isFirst && isPrepared && isVisible) {
			initListView();
		}
	}

	protected void initListView() {
		listView = (PullToRefreshListView) view.findViewById(R.id.list);
		listView.setScrollingWhileRefreshingEnabled(true);
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling from the end moves to the next page, and any other pull restarts at page
				// 1.
				Mode mode = listView.getCurrentMode();
				if (mode == Mode.PULL_FROM_END) {
					page++;
				} else {
					page = 1;
				}
				request();
			}
		});
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if (canload) {
						// Requires the last visible row to equal count minus 5 exactly; with 20
						// rows, only row 15 triggers a load.
						if (view.getLastVisiblePosition() == view.getCount() - 5) {
							page++;
							request();
						}
					}
				}
			}
		});
		// The adapter is created here before the first refresh, so voteCallback never sees a null
		// mAdapter.
		setAdapter();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EventInfo eventInfo = (EventInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), VoteActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("eventInfo", eventInfo);
				intent.putExtras(b);
				getActivity().startActivity(intent);
			}
		});
		if (isFirst) {
			listView.setRefreshing(true);
		}
	}

	@Override
	protected void setAdapter() {
		// The data list is created here rather than in onCreateView, so every call to setAdapter
		// starts an empty list.
		this.data = new ArrayList<EventInfo>();

		this.mAdapter = new VoteListAdapter(getActivity(), this.data);
		listView.setAdapter(this.mAdapter);
	}

	@Override
	public void request() {
		// Type value 2 selects this list's events, where UnderwayFragment uses 1.
		EventAboutProtocol.getEventList(voteCallback, page, 2);
	}

	private Callback voteCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e,int id) {
			// Like the success path this calls onRefreshComplete, so the refresh
			// indicator is hidden after a network error.
			e.printStackTrace();
			// Stepping back a failed later page makes the next pull or scroll request that same
			// page again.
			if (page > 1) page--;
			listView.onRefreshComplete();
		}

		@Override
		public void onResponse(String response,int id) {
			try {
				JSONObject obj = new JSONObject(response);
				String code = obj.getString("code");
				// Stays empty, and goes unused, when the code is not "S001".
				List<EventInfo> clist = new ArrayList<EventInfo>();
				if (code.equals("S001")) {
					EventListBean eventList = new Gson().fromJson(response,
							EventListBean.class);
					// keep only events whose end time has passed
					for (int i = 0; i < eventList.list.size(); i++) {
						EventInfo item = eventList.list.get(i);
						// etime is compared as seconds, and the 1000L makes the product a long:
						// 1,600,000,000 times 1000 would overflow an int.
						if (item.etime * 1000L < System.currentTimeMillis()) {
							clist.add(item);
						}
					}
					// data now holds only the filtered events of this page.
					data = clist;
					mAdapter.appendDatas(data, page);
					// canload is measured on the unfiltered server list. If 15 events arrive and
					// only 4 have ended, loading more is still enabled.
					canload = eventList.list.size() >= 15 ? true : false;
					isFirst = false;
				} else {
					String msg = obj.getString("msg");
					ToastUtils.showSafeToast(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listView.onRefreshComplete();
			// The mode is set after every response. After another code or a JSONException it uses
			// the earlier canload value.
			if (canload) {
				listView.setMode(Mode.BOTH);
			} else {
				listView.setMode(Mode.PULL_FROM_START);
			}
		}
	};

	@Override
	public void refreshing() {
		page = 1;
		listView.setMode(Mode.PULL_FROM_START);
		listView.setRefreshing();
	}

}

/*
 * Shows the event list requested with type value 1 from EventAboutProtocol.getEventList, inside a
 * pull-to-refresh list whose listView, page and canload fields are inherited. onCreateView marks
 * the view as prepared and calls lazyLoad, which builds the list only when the fragment is also
 * visible and not yet loaded. Pulls and stopped scrolls set page and call request, and
 * underwayCallback appends each page through the adapter and sets the pull mode from the page
 * size. Tapping a row opens UnderwayActivity with that row's EventInfo, and refreshing lets
 * outside callers reload from page 1.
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
import com.lornerex.dosnap.activity.UnderwayActivity;
import com.lornerex.dosnap.adapter.UnderwayListAdapter;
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

public class UnderwayFragment extends EventBaseFragment {
	private View view;
	/**
	 * Set once the view has been inflated, so lazyLoad never looks up views before they exist.
	 */
	private boolean isPrepared;
	private boolean isFirst = true;
	private List<EventInfo> data;
	private UnderwayListAdapter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pager_base, container, false);
		data = new ArrayList<EventInfo>();
		isPrepared = true;
		// Reset on every view creation so that a recreated view builds its list again.
		isFirst = true;
		lazyLoad();
		return view;
	}

	@Override
	protected void lazyLoad() {
		// If any of the three conditions is false, nothing is built; a later call to lazyLoad can
		// still build the list.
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
						// This test uses equality, so loading starts only when the last visible
						// row is exactly count minus 5, for example row 15 of 20 when scrolling
						// stops.
						if (view.getLastVisiblePosition() == view.getCount() - 5) {
							page++;
							request();
						}
					}
				}
			}
		});
		// The adapter is attached before the first refresh starts, so mAdapter already exists when
		// underwayCallback appends to it.
		setAdapter();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position includes any header rows, and getItemAtPosition on the parent
				// resolves it through the list's wrapped adapter.
				EventInfo eventInfo = (EventInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), UnderwayActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("eventInfo", eventInfo);
				intent.putExtras(b);
				getActivity().startActivity(intent);
			}
		});
		if (isFirst) {
			// setRefreshing(true) raises onRefresh, which sets page to 1 and sends the first
			// request.
			listView.setRefreshing(true);
		}
	}
	@Override
	protected void setAdapter() {
		this.mAdapter = new UnderwayListAdapter(getActivity(), this.data);
		listView.setAdapter(this.mAdapter);
	}
	
	@Override
	public void request() {
		// The third argument chooses this list's events; VoteFragment passes 2.
		EventAboutProtocol.getEventList(underwayCallback, page, 1);
	}

	private Callback underwayCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e,int id) {
			e.printStackTrace();
			// Ends the spinner on network failure; a failed later page is stepped back so it is
			// requested again.
			if (page > 1) {
				page--;
			}
			listView.onRefreshComplete();
		}

		@Override
		public void onResponse(String response,int id) {
			try {
				JSONObject obj = new JSONObject(response);
				String code = obj.getString("code");
				// On any other code the server's msg is shown as a toast, and the list, canload
				// and the pull mode stay as they were.
				if (code.equals("S001")) {
					EventListBean eventList = new Gson().fromJson(response,
							EventListBean.class);
					data = eventList.list;
					mAdapter.appendDatas(data, page);
					// A full page of 15 or more items means more may follow, so pulling from the
					// end and scroll loading become available.
					canload = data.size() >= 15 ? true : false;
					// Cleared only on success, so a failed first load leaves lazyLoad free to
					// build the list again.
					isFirst = false;
					if (canload) {
						listView.setMode(Mode.BOTH);
					} else {
						listView.setMode(Mode.PULL_FROM_START);
					}
				} else {
					String msg = obj.getString("msg");
					ToastUtils.showSafeToast(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Hides the indicator after a success, after another code, or after a JSONException.
			listView.onRefreshComplete();
		}
	};

	@Override
	public void refreshing() {
		page = 1;
		// The null check covers calls made before lazyLoad has built the list. Forcing
		// PULL_FROM_START makes onRefresh treat the refresh as a reload of page 1.
		if (listView != null) {
			listView.setMode(Mode.PULL_FROM_START);
			listView.setRefreshing();
		}
	}
}

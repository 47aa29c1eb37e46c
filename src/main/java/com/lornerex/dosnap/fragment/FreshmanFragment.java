/*
 * Loads the newcomer list page by page from PhotoProtocol.getFreshmanList into
 * FreshmanListAdapter. Pull-down resets page to 1, while pull-up or stopping near the end raises
 * it, and isrefreshing lets only one request run at a time. freshmanCallback is where every result
 * arrives: it passes the rows on, closes the refresh and sets canload and the pull mode from the
 * page size.
 */
package com.lornerex.dosnap.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lornerex.dosnap.adapter.FreshmanListAdapter;
import com.lornerex.dosnap.bean.TalentBean;
import com.lornerex.dosnap.bean.TalentListBean;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新人列表（添加好友 → 新人）：下拉刷新，上拉或滚到接近末尾时加载下一页，可直接关注。
 */
public class FreshmanFragment extends BaseStackingFragment {
	private View view;
	private PullToRefreshListView listView;
	/**
	 * True from sending a request until its callback runs; both triggers check it, so scrolling
	 * cannot start a second request during a pull.
	 */
	private boolean isrefreshing;
	private List<TalentBean> data;
	private FreshmanListAdapter mAdapter;
	/**
	 * Raised before a request and lowered again by onError, so a failed page 3 is asked for again
	 * on the next pull-up.
	 */
	private int page = 1;
	private boolean canload;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_talent, container, false);
		data = new ArrayList<TalentBean>();
		((TextView) view.findViewById(R.id.title)).setText(R.string.home_freshman);
		view.findViewById(R.id.iv_back).setOnClickListener(backonClickListener);
		initListView();
		return view;
	}

	private void initListView() {
		listView = (PullToRefreshListView) view.findViewById(R.id.list);
		listView.setScrollingWhileRefreshingEnabled(true);
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isrefreshing) {
					// The mode at refresh time tells which end was pulled: from the end means the
					// next page, otherwise reload from page 1.
					if (listView.getCurrentMode() == Mode.PULL_FROM_END) {
						page++;
					} else {
						page = 1;
					}
					isrefreshing = true;
					PhotoProtocol.getFreshmanList(freshmanCallback, page);
				}
			}
		});
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			// For example, with 30 rows, scrolling that stops with row 25 or later visible loads
			// the next page.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 停止滚动且最后一行离末尾不到 5 行时加载下一页
				if (!isrefreshing && canload
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() >= view.getCount() - 5) {
					page++;
					isrefreshing = true;
					PhotoProtocol.getFreshmanList(freshmanCallback, page);
				}
			}
		});
		mAdapter = new FreshmanListAdapter(getActivity(), data);
		listView.setAdapter(mAdapter);
		// 等列表布局完成后再显示刷新头，由它触发第一页的请求
		new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Since the mode is still PULL_FROM_START here, the refresh it starts takes the
				// page 1 branch.
				listView.setRefreshing(true);
				return true;
			}
		}).sendEmptyMessageDelayed(0, 300);
	}

	private StringCallback freshmanCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			// Stepping back only above 1 keeps page from reaching 0.
			if (page > 1) {
				page--;
			}
			// Both paths must close the header and clear isrefreshing, or no further request could
			// start.
			listView.onRefreshComplete();
			isrefreshing = false;
		}

		@Override
		public void onResponse(String response, int id) {
			List<TalentBean> list = new ArrayList<TalentBean>();
			try {
				JSONObject json = new JSONObject(response);
				// A code string ending in "1" counts as success; otherwise nothing is appended and
				// list stays empty.
				if (json.getString("code").endsWith("1")) {
					TalentListBean listBean = new Gson().fromJson(response, TalentListBean.class);
					if (listBean.list != null) {
						list = listBean.list;
					}
					mAdapter.appendData(list, page);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listView.onRefreshComplete();
			// 一页满 15 个才可能还有下一页
			canload = list.size() >= 15;
			// Pull-up is offered only while more pages may exist: a page of 15 gives BOTH, while a
			// page of 9 or a failed reply leaves only pull-down.
			listView.setMode(canload ? Mode.BOTH : Mode.PULL_FROM_START);
			isrefreshing = false;
		}
	};

	private OnClickListener backonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// popBackStack does nothing unless this page was added to the back stack.
			getActivity().getSupportFragmentManager().popBackStack();
		}
	};
}

/*
 * Shows the photo categories as a single-choice list and returns the tapped category's cid and
 * cname to the caller. The initial setRefreshing call and each pull request
 * PhotoProtocol.getPhotoCategory. categoryCallback parses an "S001" response with Gson and swaps
 * the adapter's contents. Leaving through the back button also returns RESULT_OK, with cid 0 and
 * the uncategorized label.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.bean.CategoryBean;
import com.lornerex.dosnap.bean.CategoryBean.CategoryInfo;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.view.ChoiceLayout;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends BaseActivity {

	private int page = 1;
	private boolean canload = true;
	/**
	 * Current category list; getView reads rows from here, so it must match the adapter's contents
	 * in the same order.
	 */
	private List<CategoryInfo> data;
	private ArrayAdapter<CategoryInfo> mAdapter;
	@BindView(R.id.title) TextView mTitle;
	@BindView(R.id.list) PullToRefreshListView mList;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_titlebar_listview);
		ButterKnife.bind(this);

		mTitle.setText(R.string.category);
		data = new ArrayList<CategoryInfo>();
		initListView();
	}

	protected void initListView() {
		mList.setScrollingWhileRefreshingEnabled(true);
		listView = mList.getRefreshableView();
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PullToRefreshBase.Mode mode = mList.getCurrentMode();
				if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
					page++;
				} else {
					page = 1;
				}
				// Each refresh fetches the whole category list, and the response replaces every
				// row.
				PhotoProtocol.getPhotoCategory(categoryCallback);
			}
		});
		// The adapter is built on the first data list; after data is reassigned, clear and addAll
		// keep the adapter's contents equal to the new list.
		mAdapter = new ArrayAdapter<CategoryInfo>(this,
				android.R.layout.simple_list_item_single_choice, data) {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				ChoiceLayout choiceLayout;
				// New rows are plain ChoiceLayout views; recycled ones are reused, and only their
				// text and click listener change.
				if (convertView == null) {
					choiceLayout = new ChoiceLayout(CategoryActivity.this);
				} else {
					choiceLayout = (ChoiceLayout) convertView;
				}
				final CategoryInfo categoryInfo = data.get(position);
				choiceLayout.setText(categoryInfo.cname);
				// Tapping a row ends the activity with that category at once.
				choiceLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("cid", categoryInfo.cid);
						intent.putExtra("cname", categoryInfo.cname);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				return choiceLayout;
			}
		};
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(mAdapter);
		// Starts the first load by showing the header and running the refresh listener.
		mList.setRefreshing(true);
	}

	public void backBtnClick(View view) {
		Intent intent = new Intent();
		// Back reports "no category" as a valid choice rather than a cancellation.
		intent.putExtra("cid", 0);
		intent.putExtra("cname", getResources().getString(R.string.uncategory));
		setResult(RESULT_OK, intent);
		finish();
	}

	private StringCallback categoryCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			mList.onRefreshComplete();
			e.printStackTrace();
		}

		@Override
		public void onResponse(String response, int id) {
			try {
				JSONObject resobj = new JSONObject(response);
				String code = resobj.getString("code");
				// Only "S001" is accepted here; any other code keeps the current rows but still
				// ends the refresh below.
				if (code.equals("S001")) {
					CategoryBean categoryBean = new Gson().fromJson(response,
							CategoryBean.class);
					data = categoryBean.data;
					// Clears the adapter's own list before copying in the new categories, so rows
					// are replaced rather than appended.
					mAdapter.clear();
					mAdapter.addAll(data);
					mAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Pulling up is turned off after every response, leaving only pull-down reload.
			mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mList.onRefreshComplete();
		}
	};
}

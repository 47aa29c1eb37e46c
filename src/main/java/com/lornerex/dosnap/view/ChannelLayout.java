/*
 * Channel tab content: a horizontal list of categories, a vertical list of recommended channels,
 * and a link to the full channel list. The constructor inflates, binds, builds both adapters over
 * empty lists, then may show a hint popup. Nothing loads until refreshing is called; it sends two
 * requests whose callbacks parse the JSON replies and refill the lists in place. Tapping a channel
 * opens its detail page with its id and name.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.ChannelActivity;
import com.lornerex.dosnap.activity.ChannelDetailActivity;
import com.lornerex.dosnap.adapter.ChannelListAdapter;
import com.lornerex.dosnap.adapter.HorizontalThemeAdapter;
import com.lornerex.dosnap.bean.CategoryBean;
import com.lornerex.dosnap.bean.ChannelInfo;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.utils.UIUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelLayout extends LinearLayout {
	private Context mContext;
	@BindView(R.id.recyclerView_theme)
	RecyclerView themeRecyclerView;
	@BindView(R.id.recylerView_channel)
	RecyclerView channelRecyclerView;
	@BindView(R.id.tv_all)
	TextView mViewAll;

	private HorizontalThemeAdapter themeAdapter;
	private ChannelListAdapter channelListAdapter;
	/**
	 * Created once in initData and handed to the adapters; the callbacks clear and refill these
	 * same list objects rather than replacing them.
	 */
	private List<CategoryBean.CategoryInfo> categoryData;
	private List<ChannelInfo> channelData;

	public ChannelLayout(Context context) {
		this(context, null);
	}

	public ChannelLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChannelLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context, R.layout.layout_channel, this);
		// Binding must precede initData and initView, which use the bound RecyclerViews and text
		// view.
		ButterKnife.bind(this);

		mContext = context;
		initData();
		initView();
	}

	private void initView() {
		mViewAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ChannelActivity.class);
				getContext().startActivity(intent);
			}
		});

		SharedPreferences prefs =
				PreferenceManager.getDefaultSharedPreferences(getContext());
		// The hint shows while the CHANNEL_HINT preference is true, which is also the default when
		// it was never stored.
		boolean showInfo = prefs.getBoolean(DosnapApp.CHANNEL_HINT, true);
		if (showInfo) {  // 显示提示信息
			final HintPopupWindow hintPopupWindow = new HintPopupWindow(getContext(), R.string.channel_hint);
			// Posted, so it is shown once this view is attached and has a window. The offset is
			// 170dp, converted to pixels.
			post(new Runnable() {
				@Override
				public void run() {
					hintPopupWindow.showAtLocation(ChannelLayout.this, Gravity.TOP, 0, UIUtils.dip2px(170));
				}
			});
		}
	}

	private void initData() {
		categoryData = new ArrayList<CategoryBean.CategoryInfo>();
		channelData = new ArrayList<ChannelInfo>();

		themeAdapter = new HorizontalThemeAdapter(getContext(), categoryData);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
				LinearLayoutManager.HORIZONTAL, false);
		themeRecyclerView.setLayoutManager(linearLayoutManager);
		themeRecyclerView.setAdapter(themeAdapter);

		channelRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
				LinearLayoutManager.VERTICAL, false));
		channelListAdapter = new ChannelListAdapter(getContext(), channelData);
		channelListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, Object object, int position) {
				// Items come from channelData, so the cast to ChannelInfo holds; the channel's cid
				// and name go to ChannelDetailActivity as extras.
				ChannelInfo channel = (ChannelInfo) object;
				Intent intent = new Intent(mContext, ChannelDetailActivity.class);
				intent.putExtra("cid", channel.getCid());
				intent.putExtra("name", channel.getName());

				mContext.startActivity(intent);
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object object, int position) {
				// Long presses do nothing here and report not handled.
				return false;
			}
		});
		channelRecyclerView.setAdapter(channelListAdapter);
	}

	private StringCallback categoryCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
		}

		@Override
		public void onResponse(String response, int id) {
			try {
				JSONObject jsonResult = new JSONObject(response);
				final String code = jsonResult.getString("code");
				// Accepts a code that starts with S or ends with 1: "S0" and "E1" pass, "E0" does
				// not. The whole reply is then parsed by Gson into CategoryBean and its data list
				// replaces the categories.
				if (code.startsWith("S") || code.endsWith("1")) {
					CategoryBean categoryBean = new Gson().fromJson(response, CategoryBean.class);
					categoryData.clear();
					categoryData.addAll(categoryBean.data);
					themeAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				// A reply that is not JSON or lacks code is printed and leaves the current
				// categories shown.
				e.printStackTrace();
			}
		}
	};

	private StringCallback channelCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			// Network errors are only printed; the existing channels stay as they were.
			e.printStackTrace();
		}

		@Override
		public void onResponse(String response, int id) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				String code = jsonObject.getString("code");
				// Only codes starting with S are accepted here; the channel array sits at
				// info.data and is parsed into ChannelInfo objects through a TypeToken, since a
				// generic List type cannot be passed as a class.
				if (code.startsWith("S")) {
					JSONObject info = jsonObject.getJSONObject("info");
					JSONArray data = info.getJSONArray("data");
					Type listType = new TypeToken<List<ChannelInfo>>() {
					}.getType();
					List<ChannelInfo> response1 = new Gson().fromJson(data.toString(), listType);
					channelData.clear();
					channelData.addAll(response1);
					channelListAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Loads or reloads both lists; each reply updates only its own list, so neither depends on the
	 * other.
	 */
	public void refreshing() {
		PhotoProtocol.getCategoryList(categoryCallback);
		PhotoProtocol.getRecommandChannelList(channelCallback, 1);
	}
}

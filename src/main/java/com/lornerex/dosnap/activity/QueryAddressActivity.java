/*
 * Lists places near the device's position or places matching a typed keyword, and returns the
 * tapped one to the caller. Each fix from the location client saves "latitude,longitude" in locstr
 * and starts a QueryAddress task, and listBind turns its reply into rows. Typing in the keyword
 * box starts GetLocalList with the text and locstr, and listLocalBind parses that reply; clearing
 * the box goes back to the nearby query. Both parsers fill the same row keys, so onListItemClick
 * returns address, x and y whichever list is showing.
 */
package com.lornerex.dosnap.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.analytics.tracking.android.EasyTracker;
import com.tencent.wxop.stat.StatService;
import com.lornerex.dosnap.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryAddressActivity extends ListActivity {
	EditText keyView;
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	/**
	 * Text last seen in the keyword box; an empty value means the nearby places are shown.
	 */
	String curKey = "";
	/**
	 * Stays empty until the first fix arrives, so a search typed before then is sent with an empty
	 * location.
	 */
	String locstr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queryaddress);
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.addlocation);
		
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
		option.setScanSpan(1); // 设置发起定位请求的间隔时间
		mLocationClient.setLocOption(option);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		// Starting the client is what leads to onReceiveLocation and the first nearby list.
		mLocationClient.start();

		keyView = (EditText) findViewById(R.id.keyword);
		keyView.addTextChangedListener(watcher);

	}
	

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	

	@Override
	protected void onDestroy() {
		mLocationClient.unRegisterLocationListener(mMyLocationListener);// 注销掉监听
		mLocationClient.stop(); // 停止定位服务
		super.onDestroy();
	}

	public void backBtnClick(View v) {
		finish();
	}

	public void cancelBtnClick(View v) {
		// Clearing the text fires the watcher with an empty key, which reloads the nearby list.
		keyView.setText("");
	}
	

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		@SuppressWarnings("unchecked")
		Map<String, Object> item = (Map<String, Object>) l
				.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("address", (String) item.get("address"));
		intent.putExtra("x", (String) item.get("x"));
		intent.putExtra("y", (String) item.get("y"));
		setResult(RESULT_OK, intent);
		finish();
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs on every edit, so each keystroke starts a new request.
			curKey = s.toString();
			if (curKey.equals("")) {
				AsyncLocalData();
			} else {
				AsyncSearchData();
			}
		}
	};

	private void AsyncSearchData() {
		try {
			// The task receives the keyword as params[0] and the location as params[1].
			new GetLocalList().execute(curKey, locstr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void AsyncLocalData() {
		try {
			new QueryAddress().execute(locstr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void listBind(String jsonStr) {
		try {
			JSONObject resobj = new JSONObject(jsonStr);
			int status = resobj.getInt("status");
			// Only status 0 is handled; any other status leaves the list as it was.
			if (status == 0) {
				ArrayList<Map<String, Object>> theList = new ArrayList<Map<String, Object>>();

				JSONObject result = resobj.getJSONObject("result");
				JSONArray response = result.getJSONArray("pois");
				// With no places the toast is shown and the activity finishes, though the empty
				// list is still set below.
				if (response.length() == 0) {
					Toast.makeText(this, R.string.locerror, Toast.LENGTH_LONG)
							.show();
					finish();
				}

				for (int i = 0; i < response.length(); i++) {
					JSONObject item = response.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("address", item.getString("name"));
					map.put("type", item.getString("poiType"));
					JSONObject point = item.getJSONObject("point");
					// y and x are copied as strings from the point object.
					map.put("y", point.getString("y"));
					map.put("x", point.getString("x"));

					theList.add(map);
				}

				SimpleAdapter adapter = new SimpleAdapter(this, theList,
						R.layout.item_address, new String[] { "address", "type" },
						new int[] { R.id.address, R.id.type });
				setListAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void listLocalBind(String jsonStr) {
		try {
			JSONObject resobj = new JSONObject(jsonStr);
			int status = resobj.getInt("status");
			if (status == 0) {
				ArrayList<Map<String, Object>> theList = new ArrayList<Map<String, Object>>();
				JSONArray response = resobj.getJSONArray("result");
				if (response.length() == 0) {
					Toast.makeText(this, R.string.locerror, Toast.LENGTH_LONG)
							.show();
					finish();
				}

				for (int i = 0; i < response.length(); i++) {
					JSONObject item = response.getJSONObject(i);
					JSONObject location = item.getJSONObject("location");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("address", item.getString("name"));
					// The second row line joins city and district with no separator.
					map.put("type", item.getString("city")
							+ item.getString("district"));
					// Latitude goes to y and longitude to x, the same keys listBind fills.
					map.put("y", location.getString("lat"));
					map.put("x", location.getString("lng"));

					theList.add(map);
				}

				SimpleAdapter adapter = new SimpleAdapter(this, theList,
						R.layout.item_address, new String[] { "address", "type" },
						new int[] { R.id.address, R.id.type });
				setListAdapter(adapter);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private class GetLocalList extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Returns null on failure; onPostExecute still passes it to listLocalBind, where
			// parsing fails inside its catch.
			String response = null;
			try {
				response = AsyncUtility.getSuggestionAddress(params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			listLocalBind(result);
		}
	}

	private class QueryAddress extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				response = AsyncUtility.getAddress(params[0]);
			} catch (Exception e) {
				// After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so
				// listBind does not run for this request.
				this.cancel(true);
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			listBind(result);
		}
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				// A fix at 39.9 and 116.4 gives "39.9,116.4". Each fix replaces locstr and starts
				// a fresh nearby query.
				locstr = location.getLatitude() + "," + location.getLongitude();
				new QueryAddress().execute(locstr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

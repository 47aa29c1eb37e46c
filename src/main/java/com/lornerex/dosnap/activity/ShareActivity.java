/*
 * Lets the user finish a photo post by reviewing the selected images and adding a location, text,
 * tags and a category, then hands the post off for upload. onCreate reads the image list and an
 * optional preset tag from the intent, starts a location client whose listener keeps longitude and
 * latitude current, and fills the tag strip from saved history and from a hot-label request. The
 * address, mention, Weibo-auth and category screens report back through onActivityResult into the
 * same fields. shareBtnClick packs those fields into a result intent and an UploadEvent posted on
 * the event bus, while leaving by back returns the remaining images with RESULT_CANCELED.
 */
package com.lornerex.dosnap.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.SharePhotoAdapter;
import com.lornerex.dosnap.adapter.TagsListAdapter;
import com.lornerex.dosnap.bean.CameraSdkParameterInfo;
import com.lornerex.dosnap.bean.HotLabelBean;
import com.lornerex.dosnap.bean.TagBean;
import com.lornerex.dosnap.event.SharePicEvent;
import com.lornerex.dosnap.event.UploadEvent;
import com.lornerex.dosnap.protocol.UserInfoProtocol;
import com.lornerex.dosnap.utils.EventBusUtils;
import com.lornerex.dosnap.utils.NetWorkUtils;
import com.lornerex.dosnap.utils.ToastUtils;
import com.lornerex.dosnap.utils.UIUtils;
import com.lornerex.dosnap.view.AddPhotoView;
import com.lornerex.dosnap.view.HintPopupWindow;
import com.lornerex.dosnap.widget.SelectableTagGroup;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享界面：上传图片
 * 
 */
public class ShareActivity extends BaseActivity{
	/**
	 * Request codes that onActivityResult compares against to tell which sub-screen has returned.
	 */
	private static final int REQUEST_ADDRESS = 23;
	private static final int REQUEST_INSERTCALL = 24;
	private static final int REQUEST_WEIBO_AUTH = 37;
	private static final int REQUEST_CATEGORY_SELECT = 48;
	@BindView(R.id.location) TextView locationView;
	@BindView(R.id.info) EditText infoView;
	@BindView(R.id.share2weibo) ImageView share2weiboView;
	@BindView(R.id.tagsRecycleView) RecyclerView mTagRecycleView;
	@BindView(R.id.ll_histtags) LinearLayout lHistLayout;
	@BindView(R.id.ll_info) LinearLayout ll_info;
	@BindView(R.id.category) TextView mCategory;

	@BindView(R.id.recycler_view) RecyclerView mRecyclerView;
	/**
	 * Image paths shown in the photo strip; the adapter works on this same list, and it is what
	 * refreshSelected returns and what shareBtnClick sends, so removals made in shareCancel carry
	 * through to both.
	 */
	private ArrayList<String> mData;
	private SharePhotoAdapter shareAdapter;
	private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

	private CameraSdkParameterInfo cameraSdkParameterInfo;// 参数
	/**
	 * Preset tag from the intent, or "" when the extra is absent; onCreate adds it to the tag
	 * group only when it is not blank.
	 */
	private String tags = "";
	/**
	 * Backing list of the horizontal tag strip, filled on the main thread from saved history by
	 * TagsTask and from hot labels by hotLabelCallback.
	 */
	private ArrayList<TagBean> tagsData;

	private String address = "";
	private Boolean share2weibo = false;
	
	private HintPopupWindow pop;

	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	
	/**
	 * Coordinates are kept as text and sent unchanged with the post; they are written both by the
	 * location listener on each fix and by the address picker result.
	 */
	private String latitude = "";// 纬度
	private String longitude = "";// 经度
	/**
	 * Category sent with the post; shareBtnClick refuses to post while it is 0, and the category
	 * picker result falls back to 22 when it carries no cid.
	 */
	private int cid= 22;//分类id
	private TagsListAdapter hlistAdapter;
	private SelectableTagGroup tagGroupView;

	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		ButterKnife.bind(this);
		EventBusUtils.registe(this);
		mData = new ArrayList<>();
		// When the extra is absent, mData stays the empty list and cameraSdkParameterInfo stays null.
		cameraSdkParameterInfo = (CameraSdkParameterInfo)getIntent().getSerializableExtra("extra_camerasdk_parameter");
		if (cameraSdkParameterInfo != null) {
			mData = cameraSdkParameterInfo.getImage_list();
			if(cameraSdkParameterInfo.isFromChannel()){
				mCategory.setVisibility(View.GONE);
			}
		}
		try {
			tags  = getIntent().getStringExtra("tags");
			if(tags == null) tags = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 获取位置
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(1);
		mLocationClient.setLocOption(option);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		// From here the listener keeps rewriting longitude and latitude until onDestroy stops the
		// client.
		mLocationClient.start();

		tagGroupView = (SelectableTagGroup) findViewById(R.id.tag_group);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// 历史标签
		tagsData = new ArrayList<TagBean>();
		// The task reads history on a background thread; onPostExecute adds it to tagsData and
		// notifies the adapter.
		new TagsTask().execute();
		initTagsRecycleView();
		initRecyclerView();

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//选中标签
		if(!tags.trim().equals("")){
				tagGroupView.addTag(tags);
		}

		// Hot labels arrive asynchronously and are merged into the front of tagsData by
		// hotLabelCallback.
		UserInfoProtocol.getHotLabel(hotLabelCallback);
	}



	/**
	 * 历史标签列表
	 */
	private void initTagsRecycleView() {
		LinearLayoutManager llm = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);
		mTagRecycleView.setLayoutManager(llm);
		hlistAdapter = new TagsListAdapter(this, tagsData);
		mTagRecycleView.setAdapter(hlistAdapter);
		// Tapping a tag in the strip adds its name to the selected tag group; long presses are
		// left unhandled.
		hlistAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, Object o, int position) {
				TagBean bean = (TagBean) o;
				tagGroupView.addTag(bean.name);
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, Object o, int position) {
				return false;
			}
		});
	}

	private void initRecyclerView(){
		LinearLayoutManager mgr = new LinearLayoutManager(this);
		mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(mgr);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// The adapter is built on mData itself, so changes to mData show up once the wrapper is
		// notified.
		shareAdapter = new SharePhotoAdapter(this,mData);
		mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(shareAdapter);
		//添加一张
		AddPhotoView addPhotoView = new AddPhotoView(this);
		// The add-photo tile is a footer, so the wrapper's item count is the number of images plus
		// one.
		mHeaderAndFooterWrapper.addFootView(addPhotoView);
		// Tapping the add tile goes back through backBtnClick, which returns the current list so
		// more images can be picked.
		addPhotoView.setOnClickListener(mAddPhotoListener);
		shareAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, Object o, int position) {
				// Tapping an image opens PhotoShowActivity with that image's path.
				Intent intent = new Intent(ShareActivity.this, PhotoShowActivity.class);
				intent.putExtra("imgurl",mData.get(position));
				startActivity(intent);
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, Object o, int position) {
				return false;
			}
		});
		mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
	}

	private View.OnClickListener mAddPhotoListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			backBtnClick(v);
		}
	};

	/**
	 * Removes the image at the event's position. Because the count includes the footer, a count of
	 * 2 means one image plus the tile; in that case nothing is removed and a dialog says the last
	 * photo must stay.
	 */
	@Subscribe
	public void shareCancel(SharePicEvent event){
		if(mHeaderAndFooterWrapper.getItemCount()<=2){
			showAlert();
		}else{
			mHeaderAndFooterWrapper.notifyItemRemoved(event.getPosition());
			mData.remove(event.getPosition());
		}
	}

	private void showAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.the_last_photo))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The add-tags hint is shown only on the first focus ever, because the ADD_TAGS preference
		// defaults to true and is set to false right after showing.
		if (hasFocus) {
			/**
			 * 第一次显示标签按钮
			 */
			if(prefs.getBoolean(DosnapApp.ADD_TAGS,true)){
				pop = new HintPopupWindow(this,R.string.add_tags);
				pop.showAtLocation(ll_info,Gravity.NO_GRAVITY,UIUtils.dip2px(40), UIUtils.dip2px(100));
				prefs.edit().putBoolean(DosnapApp.ADD_TAGS,false).apply();
			}
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ADDRESS) {
			// When the picker returns both x and y as null, the coordinates become "", and a
			// cancelled pick sets them to "0" and restores the default label. If only one of them
			// is null, that one stays null.
			if (resultCode == RESULT_OK) {
				address = data.getStringExtra("address");
				longitude = data.getStringExtra("x");
				latitude = data.getStringExtra("y");
				if (longitude == null && latitude == null) {
					latitude = "";
					longitude = "";
				}
				locationView.setText(address);
			} else {
				address = "";
				longitude = "0";
				latitude = "0";
				locationView.setText(R.string.location);
			}
		} else if (requestCode == REQUEST_INSERTCALL) {
			if (resultCode == RESULT_OK) {
				// The mention name comes back as the result intent's action and is inserted at the
				// cursor with a trailing space, so an action of "abc" inserts "@abc ".
				int cursor = infoView.getSelectionStart();
				infoView.getText().insert(cursor, "@" + data.getAction() + " ");
			}
		} else if (requestCode == REQUEST_WEIBO_AUTH){
			if (resultCode == RESULT_OK) {
				// Weibo sharing is turned on only after auth succeeds; a cancelled auth leaves it
				// off.
				share2weiboView.setImageResource(R.drawable.icon_sync_weibo_selected);
				share2weibo = true;
			}	
		}else if (requestCode == REQUEST_CATEGORY_SELECT){
			if (resultCode == RESULT_OK) {
				cid = data.getIntExtra("cid",22);
				String cname = data.getStringExtra("cname");
				mCategory.setText(cname);
			}
		}
	}

	/**
	 * Used both by the back button and by the add-photo tile, so either one returns the current
	 * image list before finishing.
	 */
	public void backBtnClick(View v) {
		refreshSelected();
		finish();
	}

	@Override
	public void onBackPressed() {
		refreshSelected();
		super.onBackPressed();
	}

	/**
	 * 回传已选图片信息
	 */
	private void refreshSelected(){
		if (cameraSdkParameterInfo != null) {
			cameraSdkParameterInfo.setImage_list(mData);
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_camerasdk_parameter", cameraSdkParameterInfo);
		intent.putExtras(bundle);
		setResult(RESULT_CANCELED,intent);
	}


	/**
	 * Posts only when a network is available and a category is set; the button is disabled first
	 * so repeated taps cannot send the post twice.
	 */
	public void shareBtnClick(View v) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			if(cid==0){
				ToastUtils.showSafeToast(R.string.choose_category);
			}else {
				v.setEnabled(false);
				// Every "#" the user typed is replaced with "♯", so the text cannot be mistaken
				// for a tag.
				String info = infoView.getText().toString().replaceAll("#", "♯");// 替换输入内容里面的"#"号
				String tags = tagGroupView.getTagString();
				List<TagBean> beanList = tagGroupView.getTagList();
				String gson = new Gson().toJson(beanList);
				// The tags chosen now are saved as JSON under historyTags, which TagsTask reads to
				// fill the tag strip next time.
				SharedPreferences pref = getSharedPreferences("tags", 0);
				pref.edit().putString("historyTags",gson).apply();
				Bundle bundle = new Bundle();
				// A tag string of "" or " " counts as no tags; otherwise the tags follow the text
				// on a new line, e.g. "hi" and "x" give "hi\nx".
				if(tags.equals("") || tags.equals(" ")){
					bundle.putString("content", info);
				}else {
					bundle.putString("content", info + "\n" + tags);
				}
				bundle.putString("address", address);
				bundle.putString("longitude", longitude);
				bundle.putString("latitude", latitude);
				bundle.putBoolean("isweibo", share2weibo);
				bundle.putInt("cid",cid);
				Intent mIntent = new Intent("share");
				mIntent.putExtras(bundle);
				mIntent.putStringArrayListExtra("files", mData);
				// The same content, location, category and files go into the UploadEvent, plus the
				// picker flags when parameter info is present.
				UploadEvent event = new UploadEvent();
				event.setAddress(address);
				if(tags.equals("") || tags.equals(" ")){
					event.setContent(info);
				}else {
					event.setContent(info + "\n" + tags);
				}
				event.setLongitude(longitude);
				event.setLatitude(latitude);
				event.setShare2Wb(share2weibo);
				event.setCid(cid);
				event.setFiles(mData);
				if (cameraSdkParameterInfo != null) {
					event.setOriginal(cameraSdkParameterInfo.isOriginal());
					event.setFromActivity(cameraSdkParameterInfo.isFromActivity());
					event.setFromChannel(cameraSdkParameterInfo.isFromChannel());
				}
				// Sets the app-wide upload flag before the event is posted.
				DosnapApp.isuploadPhoto = true;
				EventBusUtils.post(event);
				setResult(RESULT_OK, mIntent);
				finish();
			}
		} else {
			ToastUtils.showNewSafeToast(ShareActivity.this, R.string.net_disable);
		}
	}

	public void locationBtnClick(View v) {
		Intent intent = new Intent(this, QueryAddressActivity.class);
		startActivityForResult(intent, REQUEST_ADDRESS);
	}

	public void share2weiboBtnClick(View v) {
		// A second tap turns sharing off. Turning it on is immediate when a valid access token
		// exists; otherwise it waits for WeiboAuthActivity to return RESULT_OK.
		if (share2weibo) {
			share2weiboView.setImageResource(R.drawable.icon_sync_weibo);
			share2weibo = false;
		} else {
			if (DosnapApp.mAccessToken != null && DosnapApp.mAccessToken.isSessionValid()) {
				share2weiboView.setImageResource(R.drawable.icon_sync_weibo_selected);
				share2weibo = true;
			} else {
				Intent intent = new Intent(this, WeiboAuthActivity.class);
				startActivityForResult(intent, REQUEST_WEIBO_AUTH);
			}

		}
	}

	public void categoryBtnClick(View v) {
		Intent intent = new Intent(this, CategoryActivity.class);
		startActivityForResult(intent, REQUEST_CATEGORY_SELECT);
	}
	
	public void callBtnClick(View v) {
		Intent intent = new Intent(this, CallActivity.class);
		startActivityForResult(intent, REQUEST_INSERTCALL);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tags = null;
		address = null;
		locationView = null;
		infoView = null;
		share2weiboView = null;
		pop = null;
		// The location client is stopped and its listener removed so that no more fixes reach this
		// activity; the event bus registration made in onCreate is also undone.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient = null;
		mMyLocationListener = null;

		latitude = null;
		longitude = null;

		tagGroupView = null;
		ll_info = null;
		EventBusUtils.unregister(this);

		setContentView(R.layout.layout_null);
	}

	/**
	 * Each fix overwrites both coordinates with the decimal text of the location, and any
	 * exception resets both to "".
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				longitude = "" + location.getLongitude();
				latitude = "" + location.getLatitude();
			} catch (Exception e) {
				longitude = "";
				latitude = "";
			}
		}

	}


	/**
	 * Reads saved history tags into a local list on a background thread and adds them to tagsData
	 * only in onPostExecute, so the adapter's list is changed only on the main thread.
	 */
	private class TagsTask extends AsyncTask<Void, Void, Void> {
		private final List<TagBean> loaded = new ArrayList<TagBean>();

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				SharedPreferences sharedPreferences = getSharedPreferences("tags", 0);
				String histTags = sharedPreferences.getString("historyTags", "");
				// An empty history leaves nothing to load; if a JSON entry fails to parse, the
				// entries read before it are still added.
				if (!histTags.equals("")) {
					JSONArray jsonArray = new JSONArray(histTags);
					for (int i = 0; i < jsonArray.length(); i++) {
						TagBean tagBean = new TagBean();
						tagBean.name = jsonArray.getJSONObject(i).getString("name");
						loaded.add(tagBean);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			tagsData.addAll(loaded);
			hlistAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Merges hot labels from the server into the front of the tag strip; request errors are only
	 * printed.
	 */
	private StringCallback hotLabelCallback =new StringCallback() {
		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();

		}

		@Override
		public void onResponse(String response, int id) {
			try {
				JSONObject object = new JSONObject(response);
				// A response whose code starts with "S" is treated as success, and anything else
				// is ignored.
				if (object.getString("code").startsWith("S")) {
					JSONArray array = object.getJSONArray("list");
					Type type = new TypeToken<List<HotLabelBean>>() {
					}.getType();
					List<HotLabelBean> items = new Gson().fromJson(array.toString(), type);
					// Walking from last to first and inserting at index 0 keeps the server's
					// order, so labels [a, b] end up as [a, b, …existing]. Names already in
					// tagsData are skipped.
					for (int i = items.size()-1;i>=0;i--){
						TagBean tag = new TagBean();
						tag.name = items.get(i).getLabelname();
						boolean isexist = false;
						for(TagBean tagBean:tagsData){
								if(tag.name.equals(tagBean.name)){
									isexist = true;
									break;
								}
						}
						if(!isexist) tagsData.add(0,tag);
					}
					hlistAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

}

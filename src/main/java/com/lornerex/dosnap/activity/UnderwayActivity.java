/*
 * Shows one event's photos in a three-column pull-to-refresh grid, under a header holding the
 * event details and three tab buttons, and uploads photos posted to it over the event bus.
 * onCreate resolves the event id, builds the grid and requests the details. The details response
 * fills the header and attaches the tab listeners, and a delayed setRefreshing starts the first
 * page load. The "new", "hot" and "mine" tabs each keep their own list and page counter but share
 * one adapter, the data field, one isRefreshing flag and one lastaid cursor. An upload starts in
 * the posting-thread handler, which shows a progress dialog, and the async handler then sends each
 * file; the upload callback counts responses until the batch is complete before submitting the
 * last one.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.DividerItemDecoration;
import com.lornerex.dosnap.adapter.UnderwayStDatapter;
import com.lornerex.dosnap.bean.EventDetailsBean;
import com.lornerex.dosnap.bean.EventListBean;
import com.lornerex.dosnap.bean.EventPhotoInfo;
import com.lornerex.dosnap.bean.EventPhotosBean;
import com.lornerex.dosnap.event.UploadEvent;
import com.lornerex.dosnap.protocol.EventAboutProtocol;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.utils.CustomProgress;
import com.lornerex.dosnap.utils.EventBusUtils;
import com.lornerex.dosnap.utils.FileUtils;
import com.lornerex.dosnap.utils.ImageUtils;
import com.lornerex.dosnap.utils.LogUtils;
import com.lornerex.dosnap.utils.SaveFileUtils;
import com.lornerex.dosnap.utils.ToastUtils;
import com.lornerex.dosnap.utils.UIUtils;
import com.lornerex.dosnap.view.ShareView;
import com.lornerex.dosnap.view.UnderwayLayout;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UnderwayActivity extends BaseActivity {

	@BindView(R.id.title)
	TextView mTitle;

	@BindView(R.id.ptrRecycleView)
	PullToRefreshRecyclerView mPtrRecyclerView;

	@BindView(R.id.share)
	ShareView mShareView;

	/**
	 * Event id, taken from the serialized eventInfo extra when present and otherwise from the "id"
	 * int extra (0 if absent); every request and the share link use it.
	 */
	private int id;
	private UnderwayStDatapter mAdapter;
	private HeaderAndFooterWrapper headerAndFooterWrapper;

	private UnderwayLayout underwayLayout;
	/**
	 * One-based page counters, one per tab. A pull-down refresh sets them to 1 and scrolling
	 * raises them before each request; the callbacks test for 1 to decide between replacing and
	 * appending.
	 */
	private int newpage = 1;
	private int hotpage = 1;
	private int minepage = 1;

	/**
	 * Paging cursor taken from every successful photo response of any tab and sent with the next
	 * request of any tab; only a pull-down refresh of the "new" tab sets it back to 0.
	 */
	int lastaid = 0;
	/**
	 * Points at whichever tab list is shown after a switch or response, so the adapter and the tab
	 * share that same list.
	 */
	private ArrayList<EventPhotoInfo> data;
	private ArrayList<EventPhotoInfo> mineData;
	private ArrayList<EventPhotoInfo> newData;
	private ArrayList<EventPhotoInfo> hotData;

	/**
	 * The first switch to "hot" or "mine" fetches page 1, and later switches show the cached list;
	 * "new" needs no such flag because the startup refresh loads it.
	 */
	private boolean hotfirst = true;
	private boolean minefirst = true;
	/**
	 * All start false and are set from the size of each page: a full page of 15 sets the flag to
	 * true.
	 */
	private boolean newcanload;
	private boolean minecanload;
	private boolean hotcanload;

	/**
	 * One of "new", "hot" or "mine"; it picks the callback for paging and refreshing and decides
	 * which response may touch the grid and the footer.
	 */
	private String eventType = "new";
	/**
	 * Set before a scroll or pull-down request and cleared at the end of every photo callback, so
	 * at most one of those requests is in flight at a time.
	 */
	private boolean isRefreshing = false;
	private TextView footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_back_share_recycleview);
		// Registers for UploadEvent delivery; onDestroy unregisters.
		EventBusUtils.registe(this);
		// Must follow setContentView so the bound views exist.
		ButterKnife.bind(this);

		mTitle.setText(R.string.event_in_progress);

		data = new ArrayList<EventPhotoInfo>();
		newData = new ArrayList<EventPhotoInfo>();
		hotData = new ArrayList<EventPhotoInfo>();
		mineData = new ArrayList<EventPhotoInfo>();

		Intent intent = getIntent();
		EventListBean.EventInfo eventInfo = (EventListBean.EventInfo)intent.getSerializableExtra("eventInfo");
		if (eventInfo != null) {
			id = eventInfo.id;
		} else {
			id = intent.getIntExtra("id", 0);
		}

		initRecyclerView();

		// The tab buttons get their listeners only when this request succeeds, so tabs cannot be
		// switched before the details arrive.
		EventAboutProtocol.getEventDetail(detailCallback, id);
	}

	private void initRecyclerView() {
		// Both ends are enabled, but a pull from the end is completed at once in the refresh
		// listener; paging comes from the scroll listener instead.
		mPtrRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
		RecyclerView mRecyclerView = mPtrRecyclerView.getRefreshableView();

		final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						|| newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
					// getItemCount counts the header and footer too: with 1 header, 30 photos and
					// 1 footer it is 32, so loading starts once the last visible position reaches
					// 23.
					if (!isRefreshing && lastVisiblePosition >= layoutManager.getItemCount() - 9) {
						isRefreshing = true;
						// Only the active tab pages, and only while its last page was full. A tab
						// whose canload flag is false stops sending requests until a pull-down
						// refresh resets it; when nothing is sent, the flag is released again.
						if (newcanload && eventType.equals("new")) {
							newpage++;
							EventAboutProtocol.getEventPhoto(newCallback, id, newpage, eventType, lastaid);
						} else if (hotcanload && eventType.equals("hot")) {
							hotpage++;
							EventAboutProtocol.getEventPhoto(hotCallback, id, hotpage, eventType, lastaid);
						} else if (minecanload && eventType.equals("mine")) {
							minepage++;
							EventAboutProtocol.getEventPhoto(mineCallback, id, minepage, eventType, lastaid);
						} else {
							isRefreshing = false;
						}
					}
				}
			}
		});


		// mAdapter must exist before setHeader, which wraps it; the header and footer are then
		// added around it.
		mAdapter = new UnderwayStDatapter(this, data, 0, id);

		setHeader();
		mRecyclerView.setAdapter(headerAndFooterWrapper);

		// 刷新监听
		mPtrRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
			@Override
			public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				// The current mode tells which end was pulled, since Mode.BOTH allows either.
				PullToRefreshBase.Mode mode = mPtrRecyclerView.getCurrentMode();
				if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
					mPtrRecyclerView.onRefreshComplete();
				} else {
					if (!isRefreshing) {
						isRefreshing = true;
						if (eventType.equals("new")) {
							// Only the "new" tab resets the cursor; "hot" and "mine" send whatever
							// lastaid the last response left.
							lastaid = 0;
							newpage = 1;
							EventAboutProtocol.getEventPhoto(newCallback, id, newpage, eventType, lastaid);
						} else if (eventType.equals("hot")) {
							hotpage = 1;
							EventAboutProtocol.getEventPhoto(hotCallback, id, hotpage, eventType, lastaid);
						} else if (eventType.equals("mine")) {
							minepage = 1;
							EventAboutProtocol.getEventPhoto(mineCallback, id, minepage, eventType, lastaid);
						}
					}


				}
			}
		});

		// After 300 ms setRefreshing shows the indicator and, through the refresh listener, loads
		// page 1 of the current tab, which is "new" at startup.
		new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				mPtrRecyclerView.setRefreshing();
				return true;
			}
		}).sendEmptyMessageDelayed(0, 300);

	}

	/**
	 * The header sits at wrapper position 0, and the footer stays hidden until a callback finds no
	 * further page for the shown tab.
	 */
	private void setHeader() {
		headerAndFooterWrapper = new HeaderAndFooterWrapper<>(mAdapter);
		underwayLayout = new UnderwayLayout(this);
		headerAndFooterWrapper.addHeaderView(underwayLayout);
		footerView = new TextView(this);
		footerView.setText(getResources().getString(R.string.no_more_data));
		footerView.setTextColor(getResources().getColor(R.color.gray_4D4D4D));
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, UIUtils.dip2px(10), 0, UIUtils.dip2px(10));
		footerView.setVisibility(View.GONE);
		headerAndFooterWrapper.addFootView(footerView);
	}

	/**
	 * Reads the "tounament" object into the header and share settings; an error or a parse failure
	 * is only logged, so the header stays empty.
	 */
	private StringCallback detailCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
		}

		@Override
		public void onResponse(String str, int id) {
			JSONObject obj;
			try {
				obj = new JSONObject(str);
				if (obj.getString("code").equals("S001")) {
					String json = obj.get("tounament").toString();
					EventDetailsBean eventDetailsBean = new Gson().fromJson(json, EventDetailsBean.class);
					// Tags are set before setData, which also hands over the three tab listeners.
					underwayLayout.setTags(eventDetailsBean.tags);
					underwayLayout.setData(eventDetailsBean, newestClickListener, hotClickListener, mineClickListener);

					//分享中参数设置
					String title = getString(R.string.underway_share_format);
					String plainDetails = Html.fromHtml(eventDetailsBean.details).toString();
					// HTML details are reduced to plain text; 50 characters of text give their
					// first 20, while 12 characters give the fallback share string.
					String content = plainDetails.length() > 20 ?
							plainDetails.substring(0, 20) :
							getString(R.string.underway_share_content);
					// Inside the callback the parameter id shadows the field, so the share link
					// names UnderwayActivity.this.id explicitly; the image path is joined to
					// DosnapApp.apiHost.
					mShareView.shareActivity(String.format(title, eventDetailsBean.title), DosnapApp.apiHost + eventDetailsBean.imgurl,
							content, "https://app.photoshare.example/api/Share/shareTounament?tid=" + UnderwayActivity.this.id);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Follows the same steps as hotCallback and newCallback, differing only in its list, page
	 * counter, flag and tab name, so the three must be changed together.
	 */
	private StringCallback mineCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			mPtrRecyclerView.onRefreshComplete();
			isRefreshing = false;
		}

		@Override
		public void onResponse(String str, int id) {
			JSONObject obj;
			try {
				obj = new JSONObject(str);
				if (obj.getString("code").equals("S001")) {
					// The whole body is parsed a second time into the bean, which carries lastaid
					// and the page list.
					EventPhotosBean eventInfo = new Gson().fromJson(str, EventPhotosBean.class);
					lastaid = eventInfo.lastaid;
					if (minepage == 1) {
						mineData.clear();
					}

					mineData.addAll(eventInfo.list);
					int itemCount = eventInfo.list.size();
					if (eventType.equals("mine")) {
						data = mineData;
						mAdapter.refreshdata(data);
						if (minepage == 1) {
							headerAndFooterWrapper.notifyDataSetChanged();
						} else {
							// The insert starts just before the footer and past the items already
							// shown, so only the new page is animated in.
							headerAndFooterWrapper.notifyItemRangeInserted(headerAndFooterWrapper.getItemCount() - headerAndFooterWrapper.getFootersCount() - itemCount, itemCount);
						}
					}
					// A page of 15 suggests more may follow, while 9 means this was the last page.
					minecanload = itemCount < 15 ? false : true;
				} else {
					minecanload = false;
					if (eventType.equals("mine")) {
						mAdapter.clearData();
						headerAndFooterWrapper.notifyDataSetChanged();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The footer belongs to the shown tab only, so a late response for a hidden tab leaves
			// it alone.
			if (eventType.equals("mine")) {
				if (minecanload) {
					footerView.setVisibility(View.GONE);
				} else {
					footerView.setVisibility(View.VISIBLE);
				}
			}
			// Runs after every response, including a failed parse, so the indicator and the
			// isRefreshing flag are always released.
			mPtrRecyclerView.onRefreshComplete();
			isRefreshing = false;
		}
	};

	/**
	 * Same flow as mineCallback, applied to hotData, hotpage and hotcanload.
	 */
	private StringCallback hotCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			mPtrRecyclerView.onRefreshComplete();
			isRefreshing = false;
		}

		@Override
		public void onResponse(String str, int id) {
			JSONObject obj;
			try {
				obj = new JSONObject(str);
				if (obj.getString("code").equals("S001")) {
					EventPhotosBean eventInfo = new Gson().fromJson(str, EventPhotosBean.class);
					lastaid = eventInfo.lastaid;
					if (hotpage == 1) {
						hotData.clear();
					}

					hotData.addAll(eventInfo.list);
					int itemCount = eventInfo.list.size();
					if (eventType.equals("hot")) {
						data = hotData;
						mAdapter.refreshdata(data);
						if (hotpage == 1) {
							headerAndFooterWrapper.notifyDataSetChanged();
						} else {
							headerAndFooterWrapper.notifyItemRangeInserted(headerAndFooterWrapper.getItemCount() - headerAndFooterWrapper.getFootersCount() - itemCount, itemCount);
						}
					}
					// A full page of 15 keeps paging open; fewer items close it until a pull-down
					// refresh.
					hotcanload = itemCount < 15 ? false : true;
				} else {
					hotcanload = false;
					if (eventType.equals("hot")) {
						mAdapter.clearData();
						headerAndFooterWrapper.notifyDataSetChanged();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (eventType.equals("hot")) {
				if (hotcanload) {
					footerView.setVisibility(View.GONE);
				} else {
					footerView.setVisibility(View.VISIBLE);
				}
			}
			mPtrRecyclerView.onRefreshComplete();
			isRefreshing = false;
		}
	};

	/**
	 * Same flow as the other photo callbacks, applied to newData, newpage and newcanload.
	 */
	private StringCallback newCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			mPtrRecyclerView.onRefreshComplete();
			isRefreshing = false;
		}

		@Override
		public void onResponse(String str, int id) {
			JSONObject obj;
			try {
				obj = new JSONObject(str);
				if (obj.getString("code").equals("S001")) {
					EventPhotosBean eventInfo = new Gson().fromJson(str, EventPhotosBean.class);
					lastaid = eventInfo.lastaid;
					if (newpage == 1) {
						newData.clear();
					}

					newData.addAll(eventInfo.list);
					// A response that comes after the user has switched tabs only updates its own
					// tab's list and leaves the grid alone; the same holds for the other tabs.
					if (eventType.equals("new")) {
						data = newData;
						mAdapter.refreshdata(data);
						if (newpage == 1) {
							headerAndFooterWrapper.notifyDataSetChanged();
						} else {
							// The wrapper's count already includes the new items plus the header
							// and footer. For example, 1 header + 30 items + 1 footer = 32, and a
							// page of 15 gives an insert start of 32 - 1 - 15 = 16.
							headerAndFooterWrapper.notifyItemRangeInserted(headerAndFooterWrapper.getItemCount() - headerAndFooterWrapper.getFootersCount() - eventInfo.list.size(), eventInfo.list.size());
						}
					}
					newcanload = eventInfo.list.size() < 15 ? false : true;
				} else {
					// On any non-success code, paging stops and, while the tab is shown, the adapter
					// is emptied, even when earlier pages had loaded.
					newcanload = false;
					if (eventType.equals("new")) {
						mAdapter.clearData();
						headerAndFooterWrapper.notifyDataSetChanged();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (eventType.equals("new")) {
				if (newcanload) {
					footerView.setVisibility(View.GONE);
				} else {
					footerView.setVisibility(View.VISIBLE);
				}
			}

			mPtrRecyclerView.onRefreshComplete();
			isRefreshing = false;
		}
	};

	/**
	 * No fetch here, because the startup refresh has already loaded the "new" tab.
	 */
	private View.OnClickListener newestClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!eventType.equals("new")) {
				eventType = "new";
				data = newData;
				// The footer shows when the cached list holds 0 or 1 item and hides otherwise.
				if (data.size() > 1) {
					footerView.setVisibility(View.GONE);
				} else {
					footerView.setVisibility(View.VISIBLE);
				}
				mAdapter.refreshdata(data);
				headerAndFooterWrapper.notifyDataSetChanged();
			}

		}
	};

	private View.OnClickListener hotClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!eventType.equals("hot")) {
				eventType = "hot";
				if (hotfirst) {
					// The request always asks for page 1, and hotpage is still 1 at this point, so
					// the callback replaces hotData rather than appending to it.
					EventAboutProtocol.getEventPhoto(hotCallback, id, 1, eventType, lastaid);
					hotfirst = false;
				}
				// The cached list, possibly still empty, is shown at once and replaced when the
				// callback arrives.
				data = hotData;
				if (data.size() > 1) {
					footerView.setVisibility(View.GONE);
				} else {
					footerView.setVisibility(View.VISIBLE);
				}
				mAdapter.refreshdata(data);
				headerAndFooterWrapper.notifyDataSetChanged();
			}
		}
	};

	private View.OnClickListener mineClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!eventType.equals("mine")) {
				eventType = "mine";
				if (minefirst) {
					// Same first-visit fetch as the "hot" tab, with minepage still at 1.
					EventAboutProtocol.getEventPhoto(mineCallback, id, 1, eventType, lastaid);
					minefirst = false;
				}
				data = mineData;
				if (data.size() > 1) {
					footerView.setVisibility(View.GONE);
				} else {
					footerView.setVisibility(View.VISIBLE);
				}
				mAdapter.refreshdata(data);
				headerAndFooterWrapper.notifyDataSetChanged();
			}

		}
	};


	/**
	 * POSTING delivery runs on the poster's thread and builds the progress dialog; for a batch the
	 * message starts at position 1 of the file count.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(UploadEvent event) {
		if (event.isFromActivity()) {
			share2weibo = event.isShare2Wb();
			dialog = new CustomProgress(this, 0, "", false, null);
			if (event.getFiles().size() > 1) {
				dialog.setMessage(String.format(getString(R.string.uploading_multi), 1,
						event.getFiles().size()));
			} else {
				dialog.setMessage(getString(R.string.uploading));
			}
			dialog.show();
		}

	}

	/**
	 * ASYNC delivery runs on a background thread, so the sleeps in uploadFile do not hold up the
	 * UI.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onAsyncEvent(UploadEvent event) {
		if (event.isFromActivity()) {
			if (event.getFiles() == null || event.getFiles().size() <= 0) {
				ToastUtils.showSafeToast("No pictures!");
				return;
			}
			// Resets the batch counters; all files share one timestamp and are collected in list
			// as they are sent.
			totalpics = event.getFiles().size();
			complete = 0;
			long intime = System.currentTimeMillis();
			list = new ArrayList<File>();
			uploadFile(event, intime, totalpics);
		}

	}

	/**
	 * Sends the files one after another with a 500 ms pause between sends, passing each file's
	 * one-based position and the batch size.
	 */
	private void uploadFile(UploadEvent event, long intime, int photoscount) {
		if (event.isOriginal()) {
			for (int i = 0; i < photoscount; i++) {
				uploadOriginal(event, intime, photoscount, i);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			for (int i = 0; i < photoscount; i++) {
				uploadResized(event, intime, photoscount, i);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void uploadOriginal(UploadEvent event, long intime, int photoscount, int i) {
		File file = new File(event.getFiles().get(i));
		// Files of 10,485,760 bytes (10 × 1024 × 1024) or more go through the resized path even
		// when the original was asked for.
		if (FileUtils.getFileSize(file) >= (10 * 1024 * 1024)) {
			LogUtils.e("图片大于10M，上传小图");
			uploadResized(event, intime, photoscount, i);
		} else {
			list.add(file);
			PhotoProtocol.uploadPhoto(uploadCallback, intime, (i + 1), file,
					ImageUtils.getExif(Uri.fromFile(new File(event.getFiles().get(i)))), event.getContent(), event.getAddress(),
					event.getLongitude(), event.getLatitude(), event.getCid(), photoscount);
		}
	}

	private void uploadResized(UploadEvent event, long intime, int photoscount, int i) {
		try {
			// Decodes the bitmap with its orientation applied to fit 1350 by 1080, then saves it
			// under the photo save path.
			Bitmap uploadbm = ImageUtils.decodeBitmapWithOrientation(event.getFiles().get(i), 1350, 1080);
			File file = ImageUtils.saveuploadFile(getApplicationContext(), SaveFileUtils.getInst().getPhotoSavedPath(), true, uploadbm);
			list.add(file);
			PhotoProtocol.uploadPhoto(uploadCallback, intime, (i + 1), file,
					ImageUtils.getExif(Uri.fromFile(new File(event.getFiles().get(i)))), event.getContent(), event.getAddress(),
					event.getLongitude(), event.getLatitude(), event.getCid(), photoscount);
		} catch (Exception e) {
			e.printStackTrace();
			uploadCallback.onError(null, e, 0);
		}
	}

	/**
	 * Called once with the last upload response, where a code starting with "S" counts as success;
	 * the dialog is dismissed whatever the outcome, even after an exception.
	 */
	private void UserSubmit(String str, boolean isShareToSina) {
		try {
			JSONObject resobj = new JSONObject(str);
			if (resobj.getString("code").startsWith("S")) {
				DosnapApp.needRefresh = true;
				if (isShareToSina) {
					// The message uses the multi-photo format when the batch had more than one
					// file, and only the first sent file goes along with the share.
					String aid = resobj.getString("aid");
					String msg;
					if (totalpics > 1) {
						msg = String.format(getResources().getString(R.string.shareweibomsg), DosnapApp.username, aid);
					} else {
						msg = String.format(getResources().getString(R.string.sharemsg), DosnapApp.username,  aid);
					}

					new Share2Sina().execute(msg, list.get(0).getPath());

				}
				// Reloads the current tab so the new photos appear.
				mPtrRecyclerView.setRefreshing();
			} else {
				Toast.makeText(this, resobj.getString("ErrorMsg"), Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		dismissDialog(dialog);
	}

	/**
	 * Count of successful upload responses in the current batch, checked against totalpics.
	 */
	private int complete;
	private int totalpics;
	private CustomProgress dialog;
	private boolean share2weibo;
	private ArrayList<File> list;
	/**
	 * Stays true once set, so the failure toast appears at most once for this activity instance.
	 */
	private boolean hasfailed = false;

	private StringCallback uploadCallback = new StringCallback() {

		@Override
		public void onError(Call call, Exception e, int id) {
			dialog.dismissDialog(dialog);
			e.printStackTrace();
			if (!hasfailed) {
				ToastUtils.showNewSafeToast(UnderwayActivity.this, R.string.upload_failed);
				hasfailed = true;
			}
		}

		@Override
		public void onResponse(String str, int id) {
			complete++;
			// complete + 1 is the position of the next file: after the first response of 3 the
			// dialog reads position 2 of 3.
			dialog.setMessage(String.format(getString(R.string.uploading_multi), complete + 1, totalpics));
			// When every response is in, the last body is submitted. Saved files are deleted here
			// unless a share follows, in which case the share task deletes them after posting.
			if (complete >= totalpics) {
				UserSubmit(str, share2weibo);
				complete = 0;
				if (!share2weibo) {
					SaveFileUtils.getInst().delete(new File(SaveFileUtils.getInst().getPhotoSavedPath()));
				}
			}
		}
	};

	/**
	 * Safe with a null dialog or one already closed.
	 */
	public void dismissDialog(CustomProgress dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 17 with the "delete" action means a photo was removed, so the current tab
		// reloads.
		if (requestCode == 17 && resultCode == RESULT_OK) {
			String action = data.getAction();
			if (action != null && action.equals("delete")) {//删除了图片，刷新
				mPtrRecyclerView.setRefreshing();
			}
		}
	}

	/**
	 * Posts the message and the image path in the background and reports the outcome with a toast.
	 */
	private class Share2Sina extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String rst;
			try {
				rst = AsyncUtility.sinaInvite(params[0], params[1]);
			} catch (Exception e) {
				// A cancelled task skips onPostExecute, so no toast is shown and no saved files
				// are deleted for it.
				cancel(true);
				rst = null;
			}
			return rst;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A result with an "error" field shows that text; anything else, including a null
				// result or text that is not JSON, shows the success string.
				JSONObject obj = new JSONObject(result);
				String error = obj.getString("error");
				Toast.makeText(UnderwayActivity.this, error, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Toast.makeText(UnderwayActivity.this, R.string.sinapok, Toast.LENGTH_LONG).show();
			}
			SaveFileUtils.getInst().delete(new File(SaveFileUtils.getInst().getPhotoSavedPath()));
		}
	}

	public void backBtnClick(View view) {
		finish();
	}
	
	/**
	 * Reloads the shown tab from page 1 through the refresh listener.
	 */
	public void refresh() {
		mPtrRecyclerView.setRefreshing();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onCreate.
		EventBusUtils.unregister(this);
	}
}

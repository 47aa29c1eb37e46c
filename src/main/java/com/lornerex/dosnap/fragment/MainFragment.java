/*
 * Hosts three tabs (home, special, dynamic) in a ViewPager and runs photo uploads requested
 * through UploadEvent. On the posting thread an event switches to the first tab and shows the
 * upload bar with the user's avatar; on a background thread the same event uploads each file in
 * turn, 500 ms apart. uploadCallback counts responses in complete against totalpics, and when the
 * last one arrives UserSubmit reads that response, may share to Weibo through Share2Sina, and
 * refreshes the home tab. The fields share2weibo, complete, totalpics, list and hasfailed hold the
 * state of the current batch between these steps.
 */
package com.lornerex.dosnap.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.wxop.stat.StatService;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.AsyncUtility;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.event.UploadEvent;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.utils.EventBusUtils;
import com.lornerex.dosnap.utils.FileUtils;
import com.lornerex.dosnap.utils.ImageUtils;
import com.lornerex.dosnap.utils.LogUtils;
import com.lornerex.dosnap.utils.SaveFileUtils;
import com.lornerex.dosnap.utils.ToastUtils;
import com.lornerex.dosnap.utils.Utility;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainFragment extends BaseStackingFragment implements ViewPager.OnPageChangeListener {
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.uploadNum)
    TextView mUploadNum;
    @BindView(R.id.uploadProgressBar)
    ProgressBar mUploadProgressbar;
    @BindView(R.id.rl_upload)
    RelativeLayout mRl_upload;
    @BindView(R.id.avatar)
    SimpleDraweeView mAvatarView;
    private MainPagerAdapter mAdapter;

    /**
     * Index of the selected tab, kept by onPageSelected and used by getCurrentFragment.
     */
    private int cur = 0;
    public String[] TITLES = new String[0];                        //页签标题
    public List<BaseFragment> fragments = null;                    //Fragment 列表

    /**
     * Per-batch upload state: the share choice, responses received against the file count, the
     * files actually sent, and whether a failure toast was already shown.
     */
    private boolean share2weibo;
    private int complete, totalpics;
    private List<File> list;
    private boolean hasfailed = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);
        EventBusUtils.registe(this);
        initData();
        mViewPager.setAdapter(mAdapter);
        // With three pages, a limit of 2 keeps all of them alive from any tab.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.addOnPageChangeListener(this);
        return view;
    }

    private void initData() {
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new SpecialFragment());
        fragments.add(new DynamicFragment());
        TITLES = getActivity().getResources().getStringArray(R.array.fragments);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        mAdapter = new MainPagerAdapter(getChildFragmentManager());
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            // The page count comes from the string array, so it must match the three fragments
            // added above.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object f = super.instantiateItem(container, position);
            // A page restored by the fragment manager replaces the one getItem made.
            fragments.set(position, (BaseFragment) f);
            return f;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        cur = index;
        // Only selecting the second tab is tracked as a custom event.
        if (index == 1) StatService.trackCustomEvent(getActivity(), "FeatureFragment", "精选界面");
    }

    public BaseFragment getCurrentFragment() {
        return fragments.get(cur);
    }

    public void setPage(int which) {
        mViewPager.setCurrentItem(which);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(UploadEvent event) {
        // Runs on the posting thread for every event, so the home tab is shown even for events
        // that are not own uploads.
        setPage(0);
        //自己上传的照片
        if (!event.isFromActivity() && !event.isFromChannel()) {
            // Only own uploads (not from an activity or a channel) show the progress bar and
            // avatar.
            share2weibo = event.isShare2Wb();
            mRl_upload.setVisibility(View.VISIBLE);
            // The avatar path groups users by userid / 1000: for userid 123456 it is
            // upload/123/123456/ followed by the md5 of "123456" and _small.jpg.
            String avatarUrl = DosnapApp.apiHost + "upload/" + (int) Math.floor(DosnapApp.userid / 1000) + "/" + DosnapApp.userid + "/" + Utility.md5("" + DosnapApp.userid) + "_small.jpg";
            DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(mAvatarView, avatarUrl), mAvatarView);
            mAvatarView.setController(controller);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAsyncEvent(final UploadEvent event) {
        if (!event.isFromActivity() && !event.isFromChannel()) {
            if (event.getFiles() != null && event.getFiles().size() > 0) {
                // Runs on a background thread, so the views are only touched through
                // runOnUiThread.
                totalpics = event.getFiles().size();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUploadNum.setText("(" + complete + "/" + totalpics + ")");
                        mUploadProgressbar.setMax(totalpics);
                        mUploadProgressbar.setProgress(0);
                    }
                });
                complete = 0;  //作为上传照片过程中的上传照片完成状态
                final long intime = System.currentTimeMillis();
                // Files are added in upload order, so list.get(0) later is the first photo sent.
                list = new ArrayList<>();
                uploadFile(event, intime, totalpics);
            } else {
                ToastUtils.showSafeToast("No pictures!");
            }
        }
    }

    private void uploadFile(UploadEvent event, long intime, int photoscount) {
        if (event.isOriginal()) //上传原图
            for (int i = 0; i < photoscount; i++) {
                uploadOriginal(event, intime, photoscount, i);
                try {
                    // Each photo is started 500 ms after the previous one; the sleep blocks this
                    // background thread, not the UI.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        else
            for (int i = 0; i < photoscount; i++) {
                uploadResized(event, intime, photoscount, i);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
    }

    private void uploadOriginal(UploadEvent event, long intime, int photoscount, int index) {
        File file = new File(event.getFiles().get(index));
        // Files of 10 MiB (10485760 bytes) or more are sent through the resize path instead.
        if (FileUtils.getFileSize(file) >= 10 * 1024 * 1024L) {
            LogUtils.e("图片大于10M，上传小图");
            uploadResized(event, intime, photoscount, index);
        } else {
            list.add(file);
            // Every photo of one event is sent with the same intime value, a 1-based photo number
            // and the total count.
            PhotoProtocol.uploadPhoto(uploadCallback,
                    intime,
                    index + 1,
                    file,
                    ImageUtils.getExif(Uri.fromFile(new File(event.getFiles().get(index)))),
                    event.getContent(), event.getAddress(), event.getLongitude(), event.getLatitude(), event.getCid(), photoscount);
        }
    }

    private void uploadResized(UploadEvent event, long intime, int photoscount, final int i) {
        try {
            // The image is decoded with bounds 1350 and 1080, then the source EXIF is copied onto
            // the saved file. Any failure is reported in the same way as a failed upload.
            Bitmap uploadbm = ImageUtils.decodeBitmapWithOrientation(event.getFiles().get(i), 1350, 1080);
            // The resized bitmap is written under the photo save path, which is deleted as a whole
            // once the batch is done.
            File file = ImageUtils.saveuploadFile(getActivity().getApplicationContext(), SaveFileUtils.getInst().getPhotoSavedPath(), true, uploadbm);
            ImageUtils.resetExif(Uri.fromFile(file), Uri.fromFile(new File(event.getFiles().get(i))));
            list.add(file);
            PhotoProtocol.uploadPhoto(uploadCallback,
                    intime,
                    i + 1,
                    file,
                    ImageUtils.getExif(Uri.fromFile(new File(event.getFiles().get(i)))),
                    event.getContent(), event.getAddress(), event.getLongitude(), event.getLatitude(), event.getCid(), photoscount);
        } catch (final Exception e) {
            e.printStackTrace();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failure while resizing is passed to the error handler on the UI thread
                    // with the 1-based photo number.
                    uploadCallback.onError(null, e, i + 1);
                }
            });
        }
    }

    private StringCallback uploadCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            mRl_upload.setVisibility(View.GONE);
            e.printStackTrace();
            // hasfailed is only ever set to true, so the failure toast appears at most once for
            // this fragment instance.
            if (!hasfailed) {
                ToastUtils.showNewSafeToast(getActivity(), R.string.upload_failed);
                hasfailed = true;
            }
        }

        @Override
        public void onResponse(String s, int i) {
            // Each successful response counts one photo; for three photos the third response
            // finishes the batch.
            complete++;
            Log.e("uploadres", complete + " ---- " + s);
            mUploadProgressbar.setProgress(complete);
            mUploadNum.setText("(" + complete + "/" + totalpics + ")");

            // Only the last response string is parsed by UserSubmit.
            if (complete >= totalpics) {  //上传完成
                complete = 0;
                UserSubmit(s, share2weibo);
                mRl_upload.setVisibility(View.GONE);
                //不分享时删除本地压缩图
                if (!share2weibo) {
                    // Without sharing the saved resized files are deleted now; with sharing,
                    // Share2Sina deletes them after it finishes.
                    SaveFileUtils.getInst().delete(new File(SaveFileUtils.getInst().getPhotoSavedPath()));
                }
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
        }
    };

    private void UserSubmit(String fjsonStr, boolean share2weibo) {
        try {
            JSONObject resobj = new JSONObject(fjsonStr);
            String code = resobj.getString("code");
            // A code starting with "S" means the post succeeded; anything else shows the server's
            // ErrorMsg text.
            if (code.startsWith("S")) {//发布成功
                DosnapApp.needRefresh = true;
                if (share2weibo) {
                    String aid = resobj.getString("aid");
                    String msg;
                    // Posts with more than one photo use the shareweibomsg string, single photos
                    // sharemsg, both filled with username and aid.
                    if (totalpics > 1)
                        msg = String.format(getResources().getString(R.string.shareweibomsg), DosnapApp.username, aid);
                    else
                        msg = String.format(getResources().getString(R.string.sharemsg), DosnapApp.username, aid);
                    // The first uploaded file is given as the share thumbnail.
                    new Share2Sina().execute(msg, list.get(0).getPath());
                }
                // Index 0 is the home tab, so its refresh reloads the feed from page 1.
                fragments.get(0).refresh();
            } else {
                Toast.makeText(getActivity(), resobj.getString("ErrorMsg"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    public BaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    private class Share2Sina extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String sinares = null;
            String status = params[0];
            String thumbnail = params[1];
            //分享到新浪微博
            try {
                sinares = AsyncUtility.sinaInvite(status, thumbnail);
            } catch (Exception e) {
                // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so neither
                // the toast nor the file deletion below runs.
                this.cancel(true);
            }
            return sinares;
        }

        @Override
        protected void onPostExecute(String fjsonStr) {
            try {
                JSONObject resobj = new JSONObject(fjsonStr);
                // A response with an "error" field shows that value; a null result, unparsable
                // JSON or no such field falls through to the sinapok message.
                String retid = resobj.getString("error");
                Toast.makeText(getActivity(), retid, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.sinapok, Toast.LENGTH_LONG).show();
            }
            //分享后删除本地压缩图
            SaveFileUtils.getInst().delete(new File(SaveFileUtils.getInst().getPhotoSavedPath()));
        }
    }
}

/*
 * Lets the user pick photos for a channel cover from a grid of device images, browse them by
 * folder, or take a new photo with the camera, and returns the chosen paths to the caller. A
 * cursor loader queries MediaStore, filters out small images, fills the grid adapter and, on the
 * first non-empty load only, builds the folder list. Grid taps arrive as ChoosePicEvent over
 * EventBus and toggle paths in resultList, or launch the camera for position 0. Results from the
 * camera and from preview screens come back through onActivityResult, which syncs resultList and
 * the adapter. selectComplete packs the selection into extra_camerasdk_parameter and finishes.
 */
package com.lornerex.dosnap.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.DividerItemDecoration;
import com.lornerex.dosnap.adapter.FolderAdapter;
import com.lornerex.dosnap.adapter.PhotoPickAdapter;
import com.lornerex.dosnap.bean.CameraSdkParameterInfo;
import com.lornerex.dosnap.bean.FolderInfo;
import com.lornerex.dosnap.bean.ImageInfo;
import com.lornerex.dosnap.event.ChoosePicEvent;
import com.lornerex.dosnap.event.PickPhotoEvent;
import com.lornerex.dosnap.utils.FileUtils;
import com.lornerex.dosnap.utils.ImageUtils;
import com.lornerex.dosnap.utils.UIUtils;
import com.lornerex.dosnap.view.HintPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 照片选择
 */

public class ChannelCoverActivity extends BaseActivity {
    /**
     * Loader ids: LOADER_ALL queries every external image, and LOADER_CATEGORY narrows the query
     * to paths containing the "path" string passed in the loader args.
     */
    private static final int LOADER_ALL = 0;
    private static final int LOADER_CATEGORY = 1;
    @BindView(R.id.camerasdk_actionbar_title)
    TextView mCategoryText;
    @BindView(R.id.camerasdk_actionbar_arrow)
    ImageView mArrow;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_folder)
    LinearLayout mLayoutFolder;
    @BindView(R.id.timeline_area)
    TextView mTimeLineText;
    @BindView(R.id.button_complate)
    TextView button_complate;
    @BindView(R.id.camera_footer)
    RelativeLayout camera_footer;
    @BindView(R.id.tv_preview)
    TextView mPreview;
    @BindView(R.id.originalBtn)
    CheckBox originalBtn;

    /**
     * Parameter object from the starting Intent, replaced in initExtra; it carries single mode,
     * the maximum count and the original flag, and it is sent back in the result bundle.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    /**
     * Selected image paths, the single source of selection state shared by the grid, the camera
     * result, preview results and the size task.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    /**
     * Folder groups built only during the first non-empty load, then reused for every folder
     * switch.
     */
    private ArrayList<FolderInfo> mResultFolder = new ArrayList<>();
    private List<ImageInfo> mDatas = new ArrayList<>();//所有数据源
    /**
     * Images of the first completed load, kept for path lookups in getImageByPath.
     */
    private List<ImageInfo> mAllPhoto = new ArrayList<>();
    private PopupWindow mpopupWindow;
    private FolderAdapter mFolderAdapter;
    private PhotoPickAdapter mPhotoAdapter;
    // 文件
    private File mTmpFile;
    /**
     * Set after the first non-empty load so that later reloads do not add duplicate images to the
     * folder lists.
     */
    private boolean hasFolderGened = false;
    private String tags = "";
    /**
     * True until the first non-empty load has been copied into mAllPhoto.
     */
    private boolean isfirst=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.pull_up_in, 0);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.camerasdk_activity_main);
        ButterKnife.bind(this);
        // Registration lets the ChoosePicEvent handler receive grid taps; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        new ImageInfo().path="";

        // Order matters: initExtra sets the parameter object that initViews reads for single mode,
        // and initViews creates the adapters that the loader callback fills.
        initExtra();
        initViews();
        initEvent();
        getSupportLoaderManager().restartLoader(LOADER_ALL, null, mLoaderCallback);
    }

    private void initExtra() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null) {
            tags = b.getString("tags");
        }
        try {
            // Any failure reading the parameter extra is caught and printed, and the field
            // defaults stay in place.
            mCameraSdkParameterInfo = (CameraSdkParameterInfo) intent.getSerializableExtra("extra_camerasdk_parameter");
            resultList = mCameraSdkParameterInfo.getImage_list();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // One-time hint: the EDIT_PHOTOS flag defaults to true and is written false right
            // after the popup shows, so later focus changes skip it; focus ensures the window can
            // host a popup.
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (prefs.getBoolean(DosnapApp.EDIT_PHOTOS, true)) {
                int[] location = new int[2];
                mCategoryText.getLocationOnScreen(location);
                HintPopupWindow pop = new HintPopupWindow(this, R.string.edit_photos);
                pop.showAtLocation(mCategoryText, Gravity.NO_GRAVITY, UIUtils.dip2px(30), UIUtils.dip2px(30));

                prefs.edit().putBoolean(DosnapApp.EDIT_PHOTOS, false).apply();
            }
        }
    }

    @Subscribe
    public void onChoosepicEvent(ChoosePicEvent event) {
        // Grid position 0 is the camera cell; any other position indexes the adapter's current
        // data list.
        if (event.getPosition() == 0) {
            //点击的拍照
            showCameraAction();
        } else {
            //点击的图片
            ImageInfo imageInfo = mPhotoAdapter.getDatas().get(event.getPosition());
            selectImageFromGrid(imageInfo, event.getPosition());
        }
    }

    @Subscribe
    public void pickEvent(PickPhotoEvent event) {
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Four-column grid over mDatas, with single or multi selection taken from the parameter
        // object.
        mPhotoAdapter = new PhotoPickAdapter(this, mDatas, mCameraSdkParameterInfo.isSingle_mode());
        GridLayoutManager glm = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(glm);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        mRecyclerView.setAdapter(mPhotoAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mFolderAdapter = new FolderAdapter(this);
        // The footer stays hidden; isShowOkBt sets the Next button for any paths preset from the
        // Intent.
        camera_footer.setVisibility(View.GONE);
        isShowOkBt();
    }

    private void initEvent() {
        /** 点击打开图片文件夹 */
        mLayoutFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupFolder();
            }
        });

        button_complate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Next button does nothing while the selection is empty.
                if (resultList.size() > 0) {
                    selectComplete();
                }
            }
        });
    }

    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        // onLoadFinished reads columns by their index in this array (0 path, 1 name, 2 date, 4
        // size), and index 2 is also the sort column.
        private final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.SIZE};

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // The LIKE pattern wraps the folder path in %, so any image whose DATA contains that
            // path matches; LOADER_CATEGORY needs args holding "path".
            String IMAGE_CONDITION = MediaStore.Images.Media.DATA +" like ?";

            if (id == LOADER_ALL)
                return new CursorLoader(ChannelCoverActivity.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION, null, null,
                        IMAGE_PROJECTION[2] + " DESC");
            else if (id == LOADER_CATEGORY)
                return new CursorLoader(ChannelCoverActivity.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION, IMAGE_CONDITION,
                        new String[]{"%" + args.getString("path") + "%"},
                        IMAGE_PROJECTION[2] + " DESC");

            // Unknown ids return no loader.
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (data != null) {
                List<ImageInfo> imageInfos = new ArrayList<>();
                int count = data.getCount();
                // An empty cursor changes nothing: the grid keeps its data and hasFolderGened
                // stays false.
                if (count > 0) {
                    data.moveToFirst();
                    do {
                        String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                        String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                        long dateTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                        int size = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));
                        boolean show_flag;
                        // Images of 10240 bytes or less are dropped: an 8000-byte file is hidden,
                        // a 20000-byte file is shown.
                        if(size>1024*10){
                            show_flag=true;
                        } else {
                            show_flag=false;
                        }
                        ImageInfo imageInfo = new ImageInfo(path, name, dateTime);
                        if (show_flag) {
                            imageInfos.add(imageInfo);
                        }

                        // Folder grouping runs only on the first non-empty load, and only for
                        // images that passed the size filter.
                        if (!hasFolderGened&&show_flag) {
                            // 获取文件之前的路径
                            File imageFile = new File(path);
                            File folderFile = imageFile.getParentFile();

                            FolderInfo folderInfo = new FolderInfo();
                            folderInfo.name = folderFile.getName();
                            folderInfo.path = folderFile.getAbsolutePath();
                            folderInfo.cover = imageInfo;
                            // Duplicate detection relies on FolderInfo's equality; the cover is
                            // the first image seen, which is the newest because rows come sorted
                            // by DATE_ADDED descending.
                            if (!mResultFolder.contains(folderInfo)) {
                                List<ImageInfo> imageList = new ArrayList<>();
                                imageList.add(imageInfo);
                                folderInfo.imageInfos = imageList;
                                mResultFolder.add(folderInfo);
                            } else {
                                // 更新
                                FolderInfo f = mResultFolder.get(mResultFolder.indexOf(folderInfo));
                                f.imageInfos.add(imageInfo);
                            }
                        }
                    } while (data.moveToNext());
                    // The new list replaces the shown data, and the current selection is reapplied
                    // so checked cells survive a reload.
                    mDatas = imageInfos;
                    // Only the first load (LOADER_ALL from onCreate) is kept here, so images added
                    // later, such as camera photos, are not in mAllPhoto.
                    if(isfirst){
                        mAllPhoto=imageInfos;
                        isfirst=false;
                    }
                    mPhotoAdapter.setData(mDatas);
                    if (resultList != null && resultList.size() > 0) {
                        mPhotoAdapter.setSelectedList(resultList);
                    }
                    mFolderAdapter.setData(mResultFolder);
                    hasFolderGened = true;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    private void showCameraAction() {
        // 跳转到系统照相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checking for a handler avoids starting an Intent no installed app can handle.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // 设置系统相机拍照后的输出路径
            // 创建临时文件
            mTmpFile = FileUtils.createTmpFile(this);
            // The camera writes its full image to the temp file; request code 100 is matched in
            // onActivityResult.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            startActivityForResult(cameraIntent, 100);
        } else {
            Toast.makeText(this, R.string.camerasdk_msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 预览按钮的点击事件
     */
    @OnClick(R.id.tv_preview)
    public void previewPhoto() {
        if (resultList.size() > 0) {
        }
    }

    /**
     * Maps each selected path to its ImageInfo through mAllPhoto, dropping paths that are not
     * found, such as a photo taken after the first load.
     */
    public List<ImageInfo> getSelectedList(ArrayList<String> resultList) {
        List<ImageInfo> mselectedImages = new ArrayList<>();
        for (String path : resultList) {
            ImageInfo imageInfo = getImageByPath(path);
            if (imageInfo != null) {
                mselectedImages.add(imageInfo);
            }
        }
        return mselectedImages;
    }

    private ImageInfo getImageByPath(String path) {
        if (mAllPhoto != null && mAllPhoto.size() > 0) {
            for (ImageInfo info : mAllPhoto) {
                // Paths match case-insensitively and the first match wins.
                if (info.path != null && info.path.equalsIgnoreCase(path)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Fills the parameter object with images, selection and start position and opens
     * PreviewPicActivity with request code 45.
     */
    private void startPreview(List<ImageInfo> datas, ArrayList<String> result, int position) {
        mCameraSdkParameterInfo.setImageInfos(datas);
        mCameraSdkParameterInfo.setImage_list(result);
        mCameraSdkParameterInfo.setPosition(position);
        Bundle b = new Bundle();
        b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        if (tags != null && !tags.equals("")) {
            b.putString("tags", tags);
        }
        Intent intent = new Intent(this, PreviewPicActivity.class);
        intent.putExtras(b);
        startActivityForResult(intent, 45);
    }

    @OnClick(R.id.originalBtn)
    public void originalSelect() {
        // The original flag is stored before the size is computed; checking starts a background
        // size sum, unchecking resets the label.
        mCameraSdkParameterInfo.setOriginal(originalBtn.isChecked());
        if (originalBtn.isChecked()) {
            new CalculateSizeTask().execute();
        } else {
            originalBtn.setText("原图");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 100 is the camera, 14 and 45 are screens that return a parameter bundle.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {

                if (mTmpFile != null) {
                    // The captured file is inserted into MediaStore so it appears in later image
                    // queries; seven values are put, matching the initial capacity.
                    ContentValues values = new ContentValues(7);
                    values.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, "");
                    values.put(MediaStore.Images.Media.DATE_TAKEN, "");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.Media.ORIENTATION, ImageUtils.getImageDegrees(mTmpFile.getPath()));
                    values.put(MediaStore.Images.Media.DATA, mTmpFile.getPath());
                    values.put(MediaStore.Images.Media.SIZE, mTmpFile.length());
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // In single mode a new photo becomes the whole selection and finishes the
                    // screen at once.
                    if (mCameraSdkParameterInfo.isSingle_mode()) {
                        resultList.clear();
                        resultList.add(mTmpFile.getPath());
                        selectComplete();

                    } else {
                        // In multi mode the photo path is appended to the current selection.
                        resultList.add(mTmpFile.getPath());
                    }
                    // 刷新底部已选图片个数和预览
                    isShowOkBt();
                }
            } else {
                // On cancel the temp file is removed so no empty capture file is left behind.
                if (mTmpFile != null && mTmpFile.exists()) {
                    mTmpFile.delete();
                }
            }
        } else if (requestCode == 14) {
            if (resultCode == RESULT_OK) {
                if (data != null)
                    setResult(RESULT_OK, data);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                reselectPhoto(data);
            }
        } else if (requestCode == 45) {
            if (resultCode == RESULT_OK) {
                reselectPhoto(data);
            } else if (resultCode == RESULT_CANCELED) {
                if (data != null)
                    setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Copies the original flag and the path list from the returned bundle; resultList is cleared
     * and refilled in place rather than replaced.
     */
    private void reselectPhoto(Intent data) {
        if (data != null) {
            CameraSdkParameterInfo info = (CameraSdkParameterInfo) data.getExtras().getSerializable("extra_camerasdk_parameter");
            if (info != null) {
                mCameraSdkParameterInfo.setOriginal(info.isOriginal());
                ArrayList<String> list = info.getImage_list();
                resultList.clear();
                resultList.addAll(list);
                mPhotoAdapter.refreshSelected(resultList);
                isShowOkBt();
            }
        }
    }

    /**
     * 选择图片操作
     */
    private void selectImageFromGrid(ImageInfo imageInfo, int position) {
        // Multi mode toggles the path; with max_image 9 and 9 already selected, adding a tenth
        // shows a toast and returns before the adapter changes.
        if (imageInfo != null) {
            if (!mCameraSdkParameterInfo.isSingle_mode()) {
                if (resultList.contains(imageInfo.path)) {
                    resultList.remove(imageInfo.path);
                    imageInfo.selected = false;
                } else {
                    // 判断选择数量问题
                    if (mCameraSdkParameterInfo.getMax_image() == resultList.size()) {
                        Toast.makeText(this, R.string.camerasdk_msg_amount_limit, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    resultList.add(imageInfo.path);
                    imageInfo.selected = true;
                }
                // Only the tapped cell is updated in the adapter.
                mPhotoAdapter.select(imageInfo, position);
            } else {
                // Single mode replaces the selection with the tapped image and refreshes every
                // cell.
                resultList.clear();
                resultList.add(imageInfo.path);
                mPhotoAdapter.refreshSelected(resultList);
            }
            isShowOkBt();
        }
    }

    /**
     * 弹出目录列表
     */

    private void showPopupFolder() {
        // The popup is created once and reused, while its content view and listeners are rebuilt
        // on each call.
        View view = getLayoutInflater().inflate(R.layout.camerasdk_popup_folder, null);
        ListView lsv_folder = (ListView) view.findViewById(R.id.lsv_folder);
        lsv_folder.setAdapter(mFolderAdapter);
        if (mpopupWindow == null) {
            mpopupWindow = new PopupWindow(this);
            mpopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            mpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // The arrow rotates back counter-clockwise on dismiss, pairing with the
                    // clockwise turn on opening.
                    mArrow.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.camerasdk_rotate_ccw_180));
                }
            });
            mpopupWindow.setFocusable(true);
            mpopupWindow.setAnimationStyle(R.style.popwin_anim_style);
            mpopupWindow.setOutsideTouchable(false);

        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
            }
        });
        lsv_folder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                // The row is marked selected first, and the folder switch runs 100 ms later.
                mFolderAdapter.setSelectIndex(arg2);
                final int index = arg2;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mpopupWindow.dismiss();
                        // Index 0 shows all albums by rerunning LOADER_ALL; other rows use the
                        // folder's cached images without a new query.
                        if (index == 0) {
                            getSupportLoaderManager().restartLoader(LOADER_ALL, null, mLoaderCallback);
                            mCategoryText.setText(R.string.camerasdk_album_all);
                        } else {
                            // 根据已选文件夹更新图片列表
                            FolderInfo folderInfo = mFolderAdapter.getItem(index);
                            if (null != folderInfo) {
                                mDatas = folderInfo.imageInfos;
                                mPhotoAdapter.setData(mDatas);
                                mCategoryText.setText(folderInfo.name);
                                if (resultList != null && resultList.size() > 0) {
                                    mPhotoAdapter.setSelectedList(resultList);
                                }
                            }
                        }
                        // 滑动到最初始位置
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                }, 100);

            }
        });
        mpopupWindow.setContentView(view);

        mpopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        // The clockwise arrow turn plays only when the popup is not already visible.
        if (!mpopupWindow.isShowing()) {
            mArrow.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.camerasdk_rotate_cw_180));
        }
        mpopupWindow.showAsDropDown(findViewById(R.id.layout_actionbar_root));
    }


    /**
     * 选择完成处理
     */
    private void selectComplete() {
        // The selection and any non-empty tags go back to the caller as RESULT_OK.
        mCameraSdkParameterInfo.setImage_list(resultList);
        Bundle b = new Bundle();
        b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        if (tags != null && !tags.equals("")) {
            b.putString("tags", tags);
        }
        Intent intent = new Intent();
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Enables Next and Preview and shows the count, for example "下一步(3)" for three paths, and
     * recomputes the original size when that box is checked; an empty selection disables both.
     */
    private void isShowOkBt() {
        if (resultList.size() > 0) {
            button_complate.setEnabled(true);
            mPreview.setEnabled(true);
            button_complate.setText("下一步(" + resultList.size() + ")");
            if (originalBtn.isChecked()) {
                new CalculateSizeTask().execute();
            }
        } else {
            button_complate.setEnabled(false);
            mPreview.setEnabled(false);
            button_complate.setText("下一步");
        }
    }

    /**
     * Sums the file sizes of all selected paths off the main thread and shows the formatted total
     * on the original checkbox, e.g. two files of 1 MB give a label of about 2 MB.
     */
    public class CalculateSizeTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            long size = 0;
            for (int i = 0; i < resultList.size(); i++) {
                size += FileUtils.getFileSize(new File(resultList.get(i)));
            }
            return FileUtils.formatFileSize(size);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            originalBtn.setText("原图(" + result + ")");
        }
    }

    @Override
    public void finish() {
        // The exit animation is applied right after finishing so it replaces the default
        // transition.
        super.finish();
        overridePendingTransition(0, R.anim.pull_up_out);
    }

    @Override
    protected void onDestroy() {
        // Drops references and unregisters from EventBus, then swaps in layout_null as the content
        // view.
        super.onDestroy();
        mCameraSdkParameterInfo = null;
        resultList = null;
        mResultFolder = null;
        mCategoryText = null;
        mTimeLineText = null;
        mpopupWindow = null;
        mFolderAdapter = null;
        mTmpFile = null;
        tags = null;
        EventBus.getDefault().unregister(this);
        setContentView(R.layout.layout_null);
    }
}

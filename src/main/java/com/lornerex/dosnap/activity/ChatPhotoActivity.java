/*
 * Lets the user pick photos from the device's image MediaStore in a four-column grid, optionally
 * filtered by folder, or take a new picture, and returns the chosen file paths to the caller. A
 * CursorLoader query fills the grid and, on its first pass, also builds the folder list shown in a
 * drop-down popup. Grid taps arrive as EventBus ChoosePicEvents, and the chosen paths live in
 * resultList, which the camera result, the preview screen and folder switching all read and
 * update. On completion the selection is written into a CameraSdkParameterInfo and returned as the
 * activity result, along with any non-empty tags received in the launching intent.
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
import android.view.ViewGroup;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatPhotoActivity extends BaseActivity  {

    /**
     * Loader ids: LOADER_ALL queries every external image, LOADER_CATEGORY only those whose path
     * contains a folder path passed in the loader args.
     */
    private static final int LOADER_ALL = 0;
    private static final int LOADER_CATEGORY = 1;

    @BindView(R.id.camera_footer)
    RelativeLayout camera_footer;
    @BindView(R.id.camerasdk_actionbar_title)
    TextView mCategoryText;
    @BindView(R.id.timeline_area)
    TextView mTimeLineText;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.originalBtn)
    CheckBox originalBtn;
    @BindView(R.id.ll_folder)
    LinearLayout mLayoutFolder;
    @BindView(R.id.camerasdk_actionbar_arrow)
    ImageView mArrow;
    @BindView(R.id.button_complate)
    TextView button_complate;
    @BindView(R.id.tv_preview)
    TextView mPreview;

    private PopupWindow mpopupWindow;
    private FolderAdapter mFolderAdapter;
    /**
     * Parameter object received from the caller and sent back in the result; its single-mode,
     * max-count and original-size settings drive selection behaviour.
     */
    protected CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    private PhotoPickAdapter mPhotoAdapter;
    /**
     * Paths of the currently selected images, in selection order; this is the list returned to the
     * caller.
     */
    protected ArrayList<String> resultList = new ArrayList<>();
    private ArrayList<FolderInfo> mResultFolder = new ArrayList<>();
    /**
     * Images currently shown in the grid: either the whole library or one folder's list.
     */
    private List<ImageInfo> mDatas = new ArrayList<>();
    /**
     * Filled only by the first completed load, so getImageByPath searches that snapshot even after
     * later reloads.
     */
    private List<ImageInfo> mAllPhoto = new ArrayList<>();//用于存放全部图片的list
    /**
     * Output file handed to the camera app; kept so onActivityResult can register it or delete it.
     */
    private File mTmpFile;
    /**
     * Once true, later loads no longer add to mResultFolder, so the folder list reflects the first
     * load only.
     */
    private boolean hasFolderGened = false;
    protected String tags = "";
    private boolean isfirst = true;//标记是否是第一次加载图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the entry animation applies; finish() plays the matching
        // exit animation.
        overridePendingTransition(R.anim.pull_up_in, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camerasdk_activity_main);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        new ImageInfo().path = "";

        // Extras must be read before initViews, because the adapter is built with the single-mode
        // flag from the parameter object.
        initExtra();
        initViews();
        initEvent();

        // Starts the full-library query; results arrive asynchronously in
        // mLoaderCallback.onLoadFinished.
        getSupportLoaderManager().restartLoader(LOADER_ALL, null, mLoaderCallback);
    }


    /**
     * Reads optional tags and the parameter object, adopting its image list as the initial
     * selection; any exception here is printed and otherwise ignored.
     */
    private void initExtra() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            tags = bundle.getString("tags");
        }
        try {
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
            //在指定界面判断是否需要提示用户引导图
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The hint defaults to shown and the flag is then stored as false, so it appears only
            // until the first time the window gains focus here.
            if (prefs.getBoolean(DosnapApp.EDIT_PHOTOS, true)) {
                int[] location = new int[2];
                mCategoryText.getLocationOnScreen(location);
                HintPopupWindow hintPopup = new HintPopupWindow(this,
                        R.string.edit_photos);//需传递提示的窗口内容
                hintPopup.showAtLocation(mCategoryText, Gravity.NO_GRAVITY, UIUtils.dip2px(30), UIUtils.dip2px(30));
                prefs.edit().putBoolean(DosnapApp.EDIT_PHOTOS, false).apply();
            }
        }
    }

    @Subscribe
    public void onChoosepicEvent(ChoosePicEvent event) {
        // Position 0 starts the camera; any other position indexes the adapter's own data list, so
        // positions are those of the adapter rather than of mDatas.
        if(event.getPosition()==0){//拍照
            showCameraAction();
        }else{
            ImageInfo imageInfo = mPhotoAdapter.getDatas().get(event.getPosition());
            selectImageFromGrid(imageInfo,event.getPosition());
        }
    }

    @Subscribe
    public void pickEvent(PickPhotoEvent event) {

    }

    private void initViews() {
        button_complate.setText(R.string.send);
        /* recycler view 相关设置*/
        mPhotoAdapter = new PhotoPickAdapter(this, mDatas, mCameraSdkParameterInfo.isSingle_mode());

        // Four columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        mRecyclerView.setAdapter(mPhotoAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mFolderAdapter = new FolderAdapter(this);

        camera_footer.setVisibility(View.GONE);

        // Sets the initial enabled state and label of the send and preview buttons from any
        // selection passed in.
        isShowOkBt();
    }

    private void initEvent() {

        // 类型选择
        mLayoutFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupFolder();
            }
        });


        button_complate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the button does nothing, in addition to being disabled by
                // isShowOkBt.
                if (resultList.size() > 0) {
                    selectComplete();
                }
            }
        });

    }

    /**
     * 打开系统拍照程序
     */
    private void showCameraAction() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Only launches when some app can handle the capture intent; otherwise a toast reports
        // that no camera is available.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            mTmpFile = FileUtils.createTmpFile(this);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            // Request code 100 is handled in onActivityResult, which registers or deletes
            // mTmpFile.
            startActivityForResult(cameraIntent, 100);
        } else {
            Toast.makeText(this, R.string.camerasdk_msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.tv_preview)
    public void previewPhoto() {
        if (resultList.size() > 0) {
        }
    }

    /**
     * Maps each selected path to its ImageInfo, keeping selection order and dropping paths that
     * getImageByPath cannot find.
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

    /**
     * 通过图片路径获取图片信息
     */
    private ImageInfo getImageByPath(String path) {
        // Compares paths case-insensitively against the first-load snapshot; returns null for an
        // empty snapshot or an unknown path.
        if (mAllPhoto != null && mAllPhoto.size() > 0) {
            for (ImageInfo image : mAllPhoto) {
                if (image.path != null && image.path.equalsIgnoreCase(path)) {
                    return image;
                }
            }
        }
        return null;
    }

    /**
     * Packs the album, the selection and the starting position into the parameter object and opens
     * the preview with request code 45; tags are only forwarded when non-empty.
     */
    protected void startPreview(List<ImageInfo> current_album_images, ArrayList<String> selected_image, int position) {
        mCameraSdkParameterInfo.setImageInfos(current_album_images);
        mCameraSdkParameterInfo.setImage_list(selected_image);
        mCameraSdkParameterInfo.setPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        if (tags != null && !tags.equals("")) {
            bundle.putString("tags", tags);
        }
        Intent intent = new Intent(this, PreviewPicActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 45);
    }

    @OnClick(R.id.originalBtn)
    public void originalSelect() {
        // The checkbox state is stored in the parameter object so it travels with the result.
        mCameraSdkParameterInfo.setOriginal(originalBtn.isChecked());
        if (originalBtn.isChecked()) {
            // Checked: the total size of the selected files is computed off the main thread and
            // added to the label; unchecked: the plain label is restored.
            new CalculateSizeTask().execute();
        } else {
            originalBtn.setText("原图");
        }
    }

    /**
     * 查看原图时计算原图大小耗时操作异步后台处理
     */
    public class CalculateSizeTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // Sums the sizes of all selected files and formats the total for display;
            // onPostExecute then writes it into the checkbox label on the main thread.
            long sizeOriginal = 0;
            for (int i = 0; i < resultList.size(); i++) {
                sizeOriginal += FileUtils.getFileSize(new File(resultList.get(i)));
            }
            return FileUtils.formatFileSize(sizeOriginal);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            originalBtn.setText("原图" + "(" + s + ")");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the camera capture started by showCameraAction.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (mTmpFile != null) {
                    // 将拍摄的照片写入媒体库
                    ContentValues values = new ContentValues(7);
                    values.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, "");
                    values.put(MediaStore.Images.Media.DATE_TAKEN, "");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.ImageColumns.ORIENTATION, ImageUtils.getImageDegrees(mTmpFile.getPath()));
                    values.put(MediaStore.Images.ImageColumns.DATA, mTmpFile.getPath());
                    values.put(MediaStore.Images.ImageColumns.SIZE, mTmpFile.length());
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    // 如果是单选模式就直接选择这个复合要求的图片返回结果
                    if(mCameraSdkParameterInfo.isSingle_mode()){
                        resultList.clear();
                        resultList.add(mTmpFile.getPath());
                        selectComplete();
                    }else {
                        resultList.add(mTmpFile.getPath());
                    }
                    isShowOkBt();
                }
            }else{
                // Capture cancelled or failed: the unused temp file is removed.
                if (mTmpFile != null && mTmpFile.exists()) {
                    mTmpFile.delete();
                }
            }
        } else if (requestCode == 14) {
            // OK forwards the returned intent as this activity's result and closes it; cancel
            // restores the selection carried back in the intent.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    setResult(RESULT_OK, data);
                }
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                reselectPhoto(data);
            }
        } else if (requestCode == 45) {
            // Request 45 comes from startPreview: OK returns to the grid with the selection edited
            // in preview, while cancel forwards the preview's data as this activity's OK result
            // and closes.
            if (resultCode == RESULT_OK) {
                reselectPhoto(data);
            } else if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        }
    }

    /**
     * 重新选择
     */
    private void reselectPhoto(Intent data) {
        // Copies the original-size flag and the image list from the returned parameter object,
        // replaces resultList with that list and refreshes the grid's selection marks.
        if (data != null) {
            Bundle bundle1 = data.getExtras();
            CameraSdkParameterInfo params = (CameraSdkParameterInfo) bundle1.getSerializable("extra_camerasdk_parameter");
            if (params != null) {
                mCameraSdkParameterInfo.setOriginal(params.isOriginal());

                ArrayList<String> currentImages = params.getImage_list();
                resultList.clear();
                resultList.addAll(currentImages);

                mPhotoAdapter.refreshSelected(resultList);
                isShowOkBt();
            }
        }
    }

    /**
     * Multi mode toggles the tapped path, refusing a new one with a toast once the selection size
     * equals getMax_image(); single mode replaces the whole selection with the tapped image.
     */
    private void selectImageFromGrid(ImageInfo imageInfo, int position) {
        if (imageInfo != null) {
            // 多选模式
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
                mPhotoAdapter.select(imageInfo, position);
            } else {
                // 单选模式
                resultList.clear();
                resultList.add(imageInfo.path);
                mPhotoAdapter.refreshSelected(resultList);
            }
            isShowOkBt();
        }
    }

    /**
     * 弹出下拉菜单
     */
    private void showPopupFolder() {
        // The content view is inflated anew on each call, while the PopupWindow itself is created
        // once and reused.
        View popupView = getLayoutInflater().inflate(R.layout.camerasdk_popup_folder, null);
        ListView lsv_folder = (ListView) popupView.findViewById(R.id.lsv_folder);
        lsv_folder.setAdapter(mFolderAdapter);

        if (mpopupWindow == null) {
            mpopupWindow = new PopupWindow(this);
            mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Rotates the arrow back when the popup closes, mirroring the clockwise
                    // rotation played when it opens.
                    mArrow.startAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.camerasdk_rotate_ccw_180));
                }
            });
            mpopupWindow.setFocusable(true);
            mpopupWindow.setAnimationStyle(R.style.popwin_anim_style);
            mpopupWindow.setOutsideTouchable(false);
        }

        // 点击任意位置关闭pop
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
            }
        });

        lsv_folder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {
                // The folder switch runs 100 ms later on the main thread, after setSelectIndex has
                // been applied to the list.
                mFolderAdapter.setSelectIndex(i);

                final int index = i;
                new Handler().postDelayed((new Runnable() {
                    @Override
                    public void run() {
                        mpopupWindow.dismiss();
                        // Index 0 reloads the whole library; any other index swaps the grid to
                        // that folder's cached image list without querying again.
                        if (index == 0) {
                            getSupportLoaderManager().restartLoader(LOADER_ALL, null, mLoaderCallback);
                            mCategoryText.setText(R.string.camerasdk_album_all);
                        } else {
                            FolderInfo folder = mFolderAdapter.getItem(index);
                            if (null != folder) {
                                mDatas = folder.imageInfos;
                                mPhotoAdapter.setData(mDatas);
                                mCategoryText.setText(folder.name);
                                // 设置已选中的文件夹
                                if (resultList != null && resultList.size() > 0) {
                                    // Folder lists are shared ImageInfo objects, so the selection
                                    // marks are reapplied after switching.
                                    mPhotoAdapter.setSelectedList(resultList);
                                }
                            }
                        }
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                }), 100);
            }
        });

        mpopupWindow.setContentView(popupView);
        mpopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        // The opening rotation is only played when the popup is not already showing.
        if (!mpopupWindow.isShowing()) {
            mArrow.startAnimation(AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.camerasdk_rotate_cw_180));
        }
        mpopupWindow.showAsDropDown(findViewById(R.id.layout_actionbar_root));
    }

    /**
     * Stores the selection in the parameter object, adds non-empty tags, returns RESULT_OK and
     * closes.
     */
    private void selectComplete() {
        mCameraSdkParameterInfo.setImage_list(resultList);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        if (tags != null && !tags.equals("")) {
            bundle.putString("tags", tags);
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 显示那个选择确定按钮
     */
    private void isShowOkBt() {
        // With a selection, both buttons are enabled and the label gets the count, e.g. three
        // paths give a suffix of (3); the original size is recomputed because the selection
        // changed.
        if (resultList.size() > 0) {
            button_complate.setEnabled(true);
            mPreview.setEnabled(true);
            button_complate.setText("下一步" + "(" + resultList.size() + ")");

            if (originalBtn.isChecked()) {
                new CalculateSizeTask().execute();
            }
        } else {
            button_complate.setEnabled(false);
            mPreview.setEnabled(false);
            button_complate.setText("下一步");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation paired with the entry animation set in onCreate.
        overridePendingTransition(0, R.anim.pull_up_out);
    }


    /**
     * 异步加载图片数据,加载手机所有图片数据和各个图片具体路径
     */
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Column order matters: the callbacks read path, name, date added and size by index 0, 1,
        // 2 and 4.
        private final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.SIZE
        };

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_ALL) {
                CursorLoader cursorLoader = new CursorLoader(ChatPhotoActivity.this,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                        null, null, IMAGE_PROJECTION[2] + " DESC");
                return cursorLoader;
            } else if (id == LOADER_CATEGORY) {
                CursorLoader cursorLoader = new CursorLoader(ChatPhotoActivity.this,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                        IMAGE_PROJECTION[0] + " like ?", new String[]{"%" + args.getString("path") + "%"}, IMAGE_PROJECTION[2] + " DESC");
                return cursorLoader;
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // An empty result leaves the grid, folder list and flags as they were.
            if (data != null) {
                List<ImageInfo> images = new ArrayList<>();
                int count = data.getCount();
                if (count > 0) {
                    data.moveToFirst();
                    do {
                        String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                        String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                        long dateTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                        int size = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));

                        // Files of 10 * 1024 = 10240 bytes or less are hidden; for example an
                        // 8000-byte image is neither shown nor counted in any folder.
                        boolean show_flag = size > (10 * 1024);//是否显示该张图片,文件大于10KB时显示,否则隐藏

                        ImageInfo image = new ImageInfo(path, name, dateTime);
                        if (show_flag) images.add(image);

                        // Groups shown images by parent directory on the first load only; contains
                        // and indexOf rely on FolderInfo.equals, so how that class defines
                        // equality decides what counts as the same folder.
                        if (!hasFolderGened && show_flag) {
                            File imageFile = new File(path);
                            File folderFile = imageFile.getParentFile();
                            FolderInfo folder = new FolderInfo();
                            folder.name = folderFile.getName();
                            folder.path = folderFile.getAbsolutePath();
                            // Because the query is newest first, each folder's cover is the newest
                            // shown image in it.
                            folder.cover = image;
                            if (!mResultFolder.contains(folder)) {
                                List<ImageInfo> imageList = new ArrayList<>();
                                imageList.add(image);
                                folder.imageInfos = imageList;
                                mResultFolder.add(folder);
                            } else {
                                // 更新
                                FolderInfo f = mResultFolder.get(mResultFolder.indexOf(folder));
                                f.imageInfos.add(image);
                            }
                        }

                    } while (data.moveToNext());

                    mDatas = images;
                    if(isfirst){
                        mAllPhoto = images;
                        isfirst=false;
                    }

                    mPhotoAdapter.setData(mDatas);
                    // The selection is reapplied after new data is set so the grid marks match
                    // resultList.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases references and unregisters from EventBus so no more events reach this destroyed
        // activity.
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

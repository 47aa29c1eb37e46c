/*
 * Reuses the photo chooser of ChatPhotoActivity for publishing. Next opens ShareActivity with the
 * chosen images. Preview, or a tap on an image, opens the large preview together with the current
 * selection.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lornerex.dosnap.event.PickPhotoEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 发布照片的选图界面：选图逻辑与 ChatPhotoActivity 相同，
 * 不同的是“下一步”进入发布界面 ShareActivity，点图片和“预览”进入大图预览。
 */
public class PhotoPickActivity extends ChatPhotoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        button_complate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next does nothing until at least one picture is chosen.
                if (resultList.size() > 0) {
                    startShare();
                }
            }
        });
    }

    /**
     * 进入发布界面，结果按请求码 14 回到选图界面
     */
    private void startShare() {
        // The chosen images travel inside the camera parameter object, under the
        // "extra_camerasdk_parameter" key.
        mCameraSdkParameterInfo.setImage_list(resultList);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        // tags is passed on only when it is non-empty.
        if (tags != null && !tags.equals("")) {
            bundle.putString("tags", tags);
        }
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 14);
    }

    @Override
    public void previewPhoto() {
        if (resultList.size() > 0) {
            // Preview starts at the first chosen picture.
            startPreview(getSelectedList(resultList), resultList, 0);
        }
    }

    /**
     * 点击某张图片：从这张开始预览当前相册
     */
    @Subscribe
    @Override
    public void pickEvent(PickPhotoEvent event) {
        // The images and start position come from the tapped event; the current selection is
        // passed along with them.
        startPreview(event.getImages(), resultList, event.getPosition());
    }
}

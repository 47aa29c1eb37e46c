/*
 * Carries the picker's settings and current selection in one object that screens hand to each
 * other. The caller sets the mode flags and any paths already chosen. The picker and preview then
 * read position, image_list and imageInfos, and the publish step reads original and the two origin
 * flags. Changes made on one screen reach another only when the object is passed on again.
 */
package com.lornerex.dosnap.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图参数：在选图、预览和发布界面之间通过 Bundle 传递，所以可序列化。
 */
public class CameraSdkParameterInfo implements Serializable {
    /**
     * Has no setter in this class, so it stays 9 unless the object is rebuilt from serialized
     * data; read the limit through getMax_image.
     */
    private int max_image = 9;// 最多可选张数
    private boolean single_mode = false;// 单选
    private boolean show_camera = true;// 显示拍照格
    private boolean croper_image = false;// 裁剪
    private boolean filter_image = false;// 滤镜
    /**
     * Index of the image the preview opens on; nothing here checks it against the list size.
     */
    private int position = 0;// 预览的起始位置
    /**
     * Starts empty rather than null, so callers can add to it at once; setImage_list stores the
     * given list object itself, so it is shared with the caller, not copied.
     */
    private ArrayList<String> image_list = new ArrayList<>();// 已选图片路径
    private List<ImageInfo> imageInfos = new ArrayList<>();// 预览的图片
    private boolean original = false;// 原图
    private boolean fromActivity = false;// 从活动页上传
    private boolean fromChannel = false;// 从频道上传

    public int getMax_image() {
        return max_image;
    }

    public boolean isSingle_mode() {
        return single_mode;
    }

    public void setSingle_mode(boolean single_mode) {
        this.single_mode = single_mode;
    }

    public void setShow_camera(boolean show_camera) {
        this.show_camera = show_camera;
    }

    public void setCroper_image(boolean croper_image) {
        this.croper_image = croper_image;
    }

    public void setFilter_image(boolean filter_image) {
        this.filter_image = filter_image;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ArrayList<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(ArrayList<String> image_list) {
        this.image_list = image_list;
    }

    public List<ImageInfo> getImageInfos() {
        return imageInfos;
    }

    public void setImageInfos(List<ImageInfo> imageInfos) {
        this.imageInfos = imageInfos;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public boolean isFromActivity() {
        return fromActivity;
    }

    public void setFromActivity(boolean fromActivity) {
        this.fromActivity = fromActivity;
    }

    public boolean isFromChannel() {
        return fromChannel;
    }

    public void setFromChannel(boolean fromChannel) {
        this.fromChannel = fromChannel;
    }
}

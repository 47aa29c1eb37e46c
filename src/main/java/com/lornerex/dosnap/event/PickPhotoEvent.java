/*
 * Serializable carrier for a photo-picking state: the selected images, the full image list and a
 * position.
 */
package com.lornerex.dosnap.event;

import com.lornerex.dosnap.bean.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PickPhotoEvent implements Serializable{
    /**
     * The setters store the given list references as they are, so later changes to those lists
     * show through the getters.
     */
    private ArrayList<ImageInfo> mSelected;
    private List<ImageInfo> mImages;
    private int mPosition;

    public void setSelected(ArrayList<ImageInfo> selected) {
        mSelected = selected;
    }

    public void setImages(List<ImageInfo> images) {
        mImages = images;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public ArrayList<ImageInfo> getSelected() {
        return mSelected;
    }

    public List<ImageInfo> getImages() {
        return mImages;
    }

    public int getPosition() {
        return mPosition;
    }
}

/*
 * Immutable message for a picker grid tap, carrying the new checked state and the cell position,
 * both fixed at construction.
 */
package com.lornerex.dosnap.event;

/**
 * 选图网格里点了一格：是否选中、位置（0 为拍照格）。
 */
public class ChoosePicEvent {
    private boolean checked;
    private int position;

    public ChoosePicEvent(boolean checked, int position) {
        this.checked = checked;
        this.position = position;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getPosition() {
        return position;
    }
}

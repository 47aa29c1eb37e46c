/*
 * A PopupWindow built from a content view, width and height, adding nothing else.
 */
package com.lornerex.dosnap;

import android.view.View;
import android.widget.PopupWindow;

public class PopupDialog extends PopupWindow {
	public PopupDialog(View v,int width, int height){
		super(v,width,height);
	}
}

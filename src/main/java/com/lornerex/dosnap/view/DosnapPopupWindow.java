/*
 * A full-screen popup that inflates a layout given by the caller over a translucent dark
 * background, sets an optional title and wires up clicks. setListener walks the layout's children:
 * the view with id cancel dismisses the popup, views tagged click get the caller's listener, and
 * untagged LinearLayout or RelativeLayout children are searched in turn. A touch listener on the
 * root dismisses the popup when a finger lifts above the bottom edge of the view with id blank.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornerex.dosnap.R;

public class DosnapPopupWindow extends PopupWindow
{
    public  ViewGroup mMenuView;
    private View blankView;
	public DosnapPopupWindow(Context context, View.OnClickListener itemsOnClick,int layout,int titleid)
	{
		super(context);		
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    float screenwidth = display.getWidth();
	    float screenheight = display.getHeight();
		mMenuView = (ViewGroup) mInflater.inflate(layout, null);
		// The layout has to contain a view with id blank, because the touch handler reads its
		// bottom edge.
		blankView = (View) mMenuView.findViewById(R.id.blank);
		// A titleid of 0 means no title; any other value needs a TextView with id title in the
		// layout.
		if(titleid!=0)
		{
			TextView titleView = (TextView) mMenuView.findViewById(R.id.title);
			titleView.setText(titleid);
		}
		setListener(mMenuView,itemsOnClick);
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x66000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Being focusable lets the popup take touch and key input ahead of the window beneath it.
		this.setFocusable(true);
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// For example, if blank's bottom is at 800 px, a release at y 500 dismisses the
				// popup and one at y 900 does not; returning true consumes every touch on the
				// root.
				int height = blankView.getBottom();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				return true;
			}
		});
		
	}
    private void setListener(ViewGroup lay,View.OnClickListener itemsOnClick)
    {
    	// A view that has a tag is not searched, and a tag other than click leaves that view
    	// without a listener.
    	for(int i=0;i<lay.getChildCount();i++)
    	{
    		View v = lay.getChildAt(i);
    		if(v.getId()==R.id.cancel)
    		{
    			v.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						dismiss();
					}
				});
    		}
    		else
    		{
    			if(v.getTag()!=null)
    			{
    				if(v.getTag().toString().equals("click"))
    				{
    					v.setOnClickListener(itemsOnClick);
    				}
    			}    		
    			else
    			{
    				// Class names must match exactly, so subclasses and other container types are
    				// not searched.
    				if(v.getClass().getName().equals("android.widget.LinearLayout"))
    				{
    					setListener((ViewGroup)v,itemsOnClick);
    				}
    				else if (v.getClass().getName().equals("android.widget.RelativeLayout"))
    				{
    					setListener((ViewGroup)v,itemsOnClick);
    				}
    			}
    		}
    	}
    	
    }
}

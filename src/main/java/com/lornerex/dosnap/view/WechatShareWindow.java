/*
 * Builds a full-screen popup from the share layout, wires its clickable children to a
 * caller-supplied listener, and loads a photo into its image view. The constructor inflates the
 * layout and walks its view tree to attach listeners, then installs it as the window content.
 * setphoto may be called afterwards to swap the image. The cancel child closes the window itself
 * instead of reaching the caller's listener.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.configs.ConfigConstants;

/**
 * 自定义微信分享窗口
 */
public class WechatShareWindow extends PopupWindow {

    private ViewGroup mMenuView;
    SimpleDraweeView mPhoto;

	public WechatShareWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay();
		// Inflated without a parent, so the root's own layout params are not applied; the
		// match-parent size set below governs the window instead.
		mMenuView = (ViewGroup) inflater.inflate(R.layout.layout_wechat_share_layout,
				null);
		
		//给每个view添加onclick监听!
		setListener(mMenuView, itemsOnClick);
		
		mPhoto=(SimpleDraweeView) mMenuView.findViewById(R.id.photo);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		
		  // Draws a translucent dark layer across the full-screen window; being focusable lets the
		  // popup take key events.
		  this.setBackgroundDrawable(new ColorDrawable(0x33000000));
		  this.setFocusable(true);

	}
	/**
	 * 给所有的view 添加onclick监听
	 * @param lay
	 * @param itemsOnClick
	 */
	private void setListener(ViewGroup lay,View.OnClickListener itemsOnClick)  {  
		final String click="click";
		int count = lay.getChildCount();
		// Walks the tree depth-first. A child with id cancel gets a dismiss listener, and a child
		// tagged exactly "click" gets the caller's listener. An untagged child is searched further
		// only when its class is exactly LinearLayout or RelativeLayout, so subclasses and other
		// containers are not searched.
		for(int i=0;i<count;i++) {
			View v = lay.getChildAt(i);  
			if(v.getId()==R.id.cancel){
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						WechatShareWindow.this.dismiss(); 
					}
				});
			}else if(v.getTag()!=null){
				if(v.getTag().toString().equals(click)){
					v.setOnClickListener(itemsOnClick);
				}
			}else{
				if(v.getClass().getName().equals("android.widget.LinearLayout")){
					setListener((ViewGroup) v,itemsOnClick);  
				}else if(v.getClass().getName().equals("android.widget.RelativeLayout")){ 
					setListener((ViewGroup) v,itemsOnClick);  
				}
			}
		}  
    }
	
	public void setphoto(String imgurl){
		 // The request and controller both come from ConfigConstants helpers; setting the new
		 // controller replaces whatever image the view showed.
		 ImageRequest request=ConfigConstants.getImageRequest(mPhoto, imgurl);	
		 DraweeController controller=ConfigConstants.getDraweeController(request, mPhoto);
		 mPhoto.setController(controller);
	}
}

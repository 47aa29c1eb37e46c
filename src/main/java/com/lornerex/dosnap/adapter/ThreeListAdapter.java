/*
 * Backs a ListView in which each row is a ThreeLayout filled from one inner JSONArray of the outer
 * list. getView reuses a ThreeLayout view and skips refilling it when its tag equals
 * Utility.getIds of the row's array. refresh swaps in a new outer array and redraws.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lornerex.dosnap.utils.Utility;
import com.lornerex.dosnap.view.ThreeLayout;

import org.json.JSONArray;

/**
 * 每行三张图；list 的每一项是最多三张照片的 JSONArray。
 */
public class ThreeListAdapter extends BaseAdapter{
	private Context ctx;
	private JSONArray list;

	public ThreeListAdapter(Context _ctx,JSONArray _list){
		ctx=_ctx;
		list=_list;
	}

	public void refresh(JSONArray _list){
		// The new array replaces the old one; nothing is copied.
		list=_list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount(){
		return list.length();
	}

	@Override
	public Object getItem(int position){
		return list.opt(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		try{
			JSONArray article=list.getJSONArray(position);
			if(convertView instanceof ThreeLayout){
				// 同一组照片不再重新填充
				try{
					// A missing or non-numeric tag throws inside this inner try. The error is
					// caught, and the row is simply filled again.
					if(Integer.parseInt(convertView.getTag().toString())==Utility.getIds(article))
						return convertView;
				}catch(Exception e){e.printStackTrace();}
			}else{
				convertView=new ThreeLayout(ctx);
			}
			((ThreeLayout)convertView).set(article);
		}catch(Exception e){
			// Any error, such as a row that is not a JSONArray, is only logged, and convertView is
			// returned as it stands.
			e.printStackTrace();
		}
		return convertView;
	}
}

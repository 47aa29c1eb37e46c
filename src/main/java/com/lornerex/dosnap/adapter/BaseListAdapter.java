/*
 * Turns a JSONArray into ListView rows of four layouts, choosing each one by which key its JSON
 * object carries. getItemViewType decides the kind. getView reuses a recycled view when its
 * integer tag already equals the item's id or userid and refills it otherwise. It builds a new
 * layout when the recycled one is of the wrong class. refresh() replaces the whole array and
 * redraws.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lornerex.dosnap.view.LbsLayout;
import com.lornerex.dosnap.view.MatchLayout;
import com.lornerex.dosnap.view.PhotoLayout;
import com.lornerex.dosnap.view.ULayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseListAdapter extends BaseAdapter{
	private Context ctx;
	private JSONArray list;
	private static final int TYPE_MAIN=0;
	private static final int TYPE_MATCH=1;
	private static final int TYPE_U=2;
	private static final int TYPE_LBS=3;

	public BaseListAdapter(Context _ctx,JSONArray _list){
		ctx=_ctx;
		list=_list;
	}

	public void refresh(JSONArray _list){
		list=_list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.length();
	}

	public Object getItem(int position) {
		JSONObject obj=new JSONObject();
		try{
			obj=list.getJSONObject(position);
		}catch(Exception e){e.printStackTrace();}
		return obj;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// BaseAdapter returns 0, which is TYPE_MAIN, so an object with none of the keys, or one
		// that cannot be read, is shown as a photo.
		int type=super.getItemViewType(position);
		try {
			JSONObject json=list.getJSONObject(position);
			// Keys are checked in this order and the first hit wins: {"article":..,"imgurl":..}
			// becomes TYPE_U, and {"km":..} becomes TYPE_LBS only because it lacks the three
			// earlier keys.
			if(json.has("matchhis")){
				type=TYPE_MATCH;
			}else if(json.has("article")){
				type=TYPE_U;
			}else if(json.has("imgurl")){
				type=TYPE_MAIN;
			}else if(json.has("km")){
				type=TYPE_LBS;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the four type values 0 to 3, giving each layout its own recycle pool.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type=getItemViewType(position);
		if(convertView!=null) {
			switch(type){
				case TYPE_MAIN:
					try{
						if(convertView instanceof PhotoLayout){
							// A missing id throws to the outer catch, which clears convertView so
							// a new PhotoLayout is built; an unreadable tag just leaves 0 and
							// forces a refill.
							int id=list.getJSONObject(position).getInt("id");
							int tagid=0;
							try{tagid=Integer.parseInt(convertView.getTag().toString());}catch(Exception e){e.printStackTrace();}
							if(id==tagid)return convertView;
						}
						PhotoLayout layout = (PhotoLayout) convertView;
						try{
							layout.set(list.getJSONObject(position),true,false,null,position);
						}catch(Exception e){e.printStackTrace();}
						return layout;
					}catch(Exception e){e.printStackTrace();convertView=null;}
					break;
				case TYPE_U:
					try{
						if(convertView instanceof ULayout){
							// Author rows are matched by userid against the tag, the same way
							// photo rows use id.
							int uid=list.getJSONObject(position).getInt("userid");
							int taguid=0;
							try{taguid=Integer.parseInt(convertView.getTag().toString());}catch(Exception e){e.printStackTrace();}
							if(uid==taguid)return convertView;
						}
						ULayout ul = (ULayout) convertView;
						try{ul.set(list.getJSONObject(position));}catch(Exception e){e.printStackTrace();}
						return ul;
					}catch(Exception e){e.printStackTrace();convertView=null;}
					break;
				case TYPE_MATCH:
					try{
						// Match rows have no tag check and are refilled on every bind; a view of
						// the wrong class makes this cast throw, and a new MatchLayout is built.
						MatchLayout ml = (MatchLayout) convertView;
						try{ml.set(list.getJSONObject(position));}catch(Exception e){e.printStackTrace();}
						return ml;
					}catch(Exception e){e.printStackTrace();convertView=null;}
					break;
				case TYPE_LBS:
					try{
						if(convertView instanceof LbsLayout){
							int uid=list.getJSONObject(position).getInt("userid");
							int taguid=0;
							try{taguid=Integer.parseInt(convertView.getTag().toString());}catch(Exception e){e.printStackTrace();}
							if(uid==taguid)return convertView;
						}
						// Unlike a new LbsLayout, a recycled one is refilled without first
						// checking for a photos array.
						LbsLayout lbsl = (LbsLayout) convertView;
						try{lbsl.set(list.getJSONObject(position));}catch(Exception e){e.printStackTrace();}
						return lbsl;
					}catch(Exception e){e.printStackTrace();convertView=null;}
					break;
			}
		}

		if(convertView==null) {
			switch(type){
				case TYPE_MAIN:
					PhotoLayout layout = new PhotoLayout(ctx);
					try {
						layout.set(list.getJSONObject(position),true,false,null,position);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return layout;
				case TYPE_U:
					ULayout ul = new ULayout(ctx);
					try {
						ul.set(list.getJSONObject(position));
					} catch (Exception e) {e.printStackTrace();}
					return ul;
				case TYPE_MATCH:
					MatchLayout ml = new MatchLayout(ctx);
					try {
						ml.set(list.getJSONObject(position));
					} catch (Exception e) {e.printStackTrace();}
					return ml;
				case TYPE_LBS:
					LbsLayout lbsl = new LbsLayout(ctx);
					try {
						// throws when the item has no photos, which skips set()
						list.getJSONObject(position).getJSONArray("photos");
						lbsl.set(list.getJSONObject(position));
					} catch (Exception e) {e.printStackTrace();}
					return lbsl;
			}
		}
		return convertView;
	}
}

/*
 * Turns a JSONArray into ListView rows of five layouts, choosing each row's layout from the shape
 * and keys of its element. getItemViewType classifies an element, and getView either refreshes a
 * recycled view of that kind or builds a new one. refresh() swaps in the array together with the
 * current tab index and click listeners; new activity rows get all of these, while recycled ones
 * get only the tab. Rows are disabled, so taps reach the app only through the listeners handed to
 * the layouts.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lornerex.dosnap.utils.Utility;
import com.lornerex.dosnap.view.Activity3Layout;
import com.lornerex.dosnap.view.ActivityLayout;
import com.lornerex.dosnap.view.PhotoLayout;
import com.lornerex.dosnap.view.ThreeLayout;
import com.lornerex.dosnap.view.WarningLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityListAdapter extends BaseAdapter{
	private Context ctx;
	private JSONArray list;
	private View.OnClickListener newestListener;
	private View.OnClickListener hotestListener;
	private View.OnClickListener daytopListener;
	private View.OnClickListener weektopListener;
	private View.OnClickListener joinListener;
	/**
	 * Current tab index passed to the activity layouts; it stays 0 until refresh() sets it.
	 */
	private int cur=0;
	private static final int TYPE_ACTIVITY=0;
	private static final int TYPE_THREE=1;
	private static final int TYPE_MAIN=2;
	private static final int TYPE_WARNING=3;
	private static final int TYPE_ACTIVITY3=4;

	public ActivityListAdapter(Context _ctx,JSONArray _list){
		ctx=_ctx;
		list=_list;
	}

	public void refresh(JSONArray _list,int _cur, View.OnClickListener _newestListener,
						View.OnClickListener _hotestListener, View.OnClickListener _daytopListener,
						View.OnClickListener _weektopListener,View.OnClickListener _joinListener){
		list=_list;
		cur=_cur;
		newestListener=_newestListener;
		hotestListener=_hotestListener;
		daytopListener=_daytopListener;
		weektopListener=_weektopListener;
		joinListener=_joinListener;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.length();
	}

	@Override
	public boolean isEnabled(int position) {
		// No row is clickable through the list itself; interaction comes from the listeners given
		// to the row layouts.
		return false;
	}

	public Object getItem(int position) {
		// Starts as an empty object, so a position holding an array or an unreadable element
		// yields {} instead of throwing.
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
		// BaseAdapter returns 0 here, which equals TYPE_ACTIVITY, so an element that cannot be
		// read, or an activity whose eventtype is neither 3 nor 6, gets the activity layout.
		int type=super.getItemViewType(position);
		try {
			if(list.get(position) instanceof JSONArray){
				type=TYPE_THREE;
			}else{
				JSONObject json=list.getJSONObject(position);
				if(json.has("stime")){
					// A missing or non-integer eventtype leaves 6: {"stime":1} is TYPE_ACTIVITY,
					// {"stime":1,"eventtype":3} is TYPE_ACTIVITY3, {"imgurl":"a"} is TYPE_MAIN and
					// {} is TYPE_WARNING.
					int eventtype=6;
					try{eventtype=json.getInt("eventtype");}catch(Exception e){e.printStackTrace();}
					if(eventtype==6)type=TYPE_ACTIVITY;
					else if(eventtype==3)type=TYPE_ACTIVITY3;
				}else if(json.has("imgurl")){
					type = TYPE_MAIN;
				}else{
					type = TYPE_WARNING;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed the largest type value, 4, so the list keeps a separate recycle pool for
		// each of the five layouts.
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type=getItemViewType(position);
		if(convertView!=null) {
			switch(type){
				case TYPE_MAIN:
					try{
						if(convertView instanceof PhotoLayout){
							try{
								int id=list.getJSONObject(position).getInt("id");
								// The tag, read as an integer, is compared with the element's id;
								// a match means the view already shows this item, and it is
								// returned untouched.
								int tagid=Integer.parseInt(convertView.getTag().toString());
								if(id==tagid)return convertView;
							}catch(Exception e){e.printStackTrace();}
						}
						// If the recycled view is not a PhotoLayout, this cast throws, the catch
						// clears convertView, and a new layout is built below.
						PhotoLayout layout = (PhotoLayout) convertView;
						layout.set(list.getJSONObject(position),false,false,null,position);
						return layout;
					}catch(Exception e){e.printStackTrace();convertView=null;}
					break;
				case TYPE_THREE:
					try{
						if(convertView instanceof ThreeLayout){
							try{
								// A three-photo row is matched by comparing Utility.getIds of its
								// array with the view's integer tag.
								int ids= Utility.getIds(list.getJSONArray(position));
								int tagids=Integer.parseInt(convertView.getTag().toString());
								if(tagids==ids)return convertView;
							}catch(Exception e){e.printStackTrace();}
						}
						ThreeLayout tl = (ThreeLayout) convertView;
						tl.set(list.getJSONArray(position));
						return tl;
					}catch(Exception e){e.printStackTrace();convertView=null;}
					break;
				case TYPE_ACTIVITY:
					try{
						// A recycled activity row keeps its earlier content and only moves to the
						// current tab.
						if(convertView instanceof ActivityLayout)((ActivityLayout)convertView).setTab(cur);
						return convertView;
					}catch(Exception e){e.printStackTrace();convertView=null;}
					break;
				case TYPE_ACTIVITY3:
					try{
						if(convertView instanceof Activity3Layout)((Activity3Layout)convertView).setTab(cur);
						return convertView;
					}catch(Exception e){e.printStackTrace();convertView=null;}
					break;
				case TYPE_WARNING:
					try{
						if(convertView instanceof WarningLayout){
							((WarningLayout)convertView).set(list.getJSONObject(position).getInt("warning"));
							return convertView;
						}
						// A recycled view of another class is dropped so that a fresh
						// WarningLayout is made below.
						convertView=null;
					}catch(Exception e){e.printStackTrace();convertView=null;}
					break;
			}
		}

		if(convertView==null) {
			switch(type){
				case TYPE_MAIN:
					PhotoLayout layout = new PhotoLayout(ctx);
					try {
						layout.set(list.getJSONObject(position),false,false,null,position);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return layout;
				case TYPE_THREE:
					ThreeLayout tl = new ThreeLayout(ctx);
					try {
						tl.set(list.getJSONArray(position));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return tl;
				case TYPE_WARNING:
					WarningLayout wl = new WarningLayout(ctx);
					try {
						// The warning row is filled from its "warning" integer.
						wl.set(list.getJSONObject(position).getInt("warning"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return wl;
				case TYPE_ACTIVITY:
					ActivityLayout ul = new ActivityLayout(ctx);
					try {
						// This layout gets no weektopListener; only Activity3Layout below receives
						// it.
						ul.set(list.getJSONObject(position), cur, newestListener, hotestListener, daytopListener, joinListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return ul;
				case TYPE_ACTIVITY3:
					Activity3Layout a3l = new Activity3Layout(ctx);
					try {
						a3l.set(list.getJSONObject(position), cur, newestListener, hotestListener, daytopListener, weektopListener, joinListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return a3l;
			}
		}
		return convertView;
	}
}

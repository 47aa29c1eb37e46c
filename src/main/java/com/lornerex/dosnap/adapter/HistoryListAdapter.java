/*
 * Backs a ListView of past events held in a JSONArray, where each row is an item_slide image
 * loaded with Fresco from apiHost plus the entry's "imgurl". getView stores each entry's event
 * type and id as tags on the image view. One shared click listener reads those tags back. Event
 * type 5 opens H5Activity, and any other type opens ActivityActivity.
 */
package com.lornerex.dosnap.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.ActivityActivity;
import com.lornerex.dosnap.activity.H5Activity;
import com.lornerex.dosnap.configs.ConfigConstants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史、历届活动页列表
 */
public class HistoryListAdapter extends BaseAdapter {
	private Context ctx = null;
	private JSONArray list = null;
	private LayoutInflater mInflater = null;

	/**
	 * A single listener serves all rows. It knows which event was tapped only through the tag_aid
	 * and tag_id tags, so getView must set both before the listener is attached.
	 */
	private View.OnClickListener hisListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			Bundle b = new Bundle();
			// tag_aid holds an Integer and is compared through its string form. Type 5 passes the
			// id as "aid", and other types pass it as "mid" together with the numeric "eventtype".
			if (v.getTag(R.id.tag_aid).toString().equals("5")) {
				intent = new Intent(ctx, H5Activity.class);
				b.putString("aid", v.getTag(R.id.tag_id).toString());
			} else {
				intent = new Intent(ctx, ActivityActivity.class);
				b.putString("mid", v.getTag(R.id.tag_id).toString());
				b.putInt("eventtype", Integer.parseInt(v.getTag(R.id.tag_aid).toString()));
			}

			intent.putExtras(b);
			ctx.startActivity(intent);
		}
	};

	public void refresh(JSONArray l) {
		list = l;
		notifyDataSetChanged();
	}

	public HistoryListAdapter(Context c, JSONArray l) {
		this.ctx = c;
		this.list = l;
		this.mInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public boolean isEnabled(int position) {
		// List rows are not clickable; taps are handled by the photo's own listener.
		return false;
	}

	@Override
	public Object getItem(int position) {
		// On a bad index the exception is ignored and an empty object is returned.
		JSONObject obj = new JSONObject();
		try {
			obj = list.getJSONObject(position);
		} catch (Exception e) {}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, final ViewGroup parent) {

		HisViewHolder holder;
		// On the first use of a row view, the layout is inflated once and its photo view is cached
		// in a holder stored as the row's tag. Recycled rows fetch it from that tag.
		if (contentView == null) {
			holder = new HisViewHolder();
			contentView = mInflater.inflate(R.layout.item_slide, null);
			holder.photoView = (SimpleDraweeView) contentView.findViewById(R.id.photo);

			contentView.setTag(holder);
		} else {
			holder = (HisViewHolder) contentView.getTag();
		}
		
		JSONObject obj = (JSONObject) getItem(position);

		// A missing key or wrong type in the entry throws. The empty catch then skips the rest of
		// the binding, and the view keeps its earlier image, tags and listener.
		try {
			String imgurl = DosnapApp.apiHost + obj.getString("imgurl");
			String id = obj.getString("id");
			int eventtype = obj.getInt("eventtype");
			
			// The tags are rewritten on every bind so that a recycled view points at the event it
			// now shows.
			holder.photoView.setTag(R.id.tag_aid, eventtype);
			holder.photoView.setTag(R.id.tag_id, id);

			DraweeController controller = ConfigConstants.getDraweeController(
					ConfigConstants.getImageRequest(holder.photoView, imgurl), holder.photoView);
			holder.photoView.setController(controller);

			holder.photoView.setOnClickListener(hisListener);
		} catch (Exception e) {

		}

		return contentView;
	}

	/**
	 * Holds the single child view this row layout needs, avoiding a findViewById call on every
	 * bind.
	 */
	static class HisViewHolder {
		public SimpleDraweeView photoView;
	}
}

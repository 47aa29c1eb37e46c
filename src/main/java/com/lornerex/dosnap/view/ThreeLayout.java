/*
 * Shows up to three square photo tiles from a JSON array of articles; tapping a tile opens
 * PhotoActivity with that item's JSON. Both set methods map items 0, 1 and 2 onto the three bound
 * tiles, rewrite each image path to the crop_240x240 size, and pass each item to settings, which
 * loads the image, attaches the click handler and shows or hides the multi-photo count. Tiles left
 * without an item are made invisible, and the view's own tag is set from the article ids.
 */
package com.lornerex.dosnap.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.PhotoActivity;
import com.lornerex.dosnap.configs.ConfigConstants;
import com.lornerex.dosnap.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThreeLayout extends FrameLayout {

    @BindView(R.id.photo1)
    SimpleDraweeView photoView1;
    @BindView(R.id.photo2)
    SimpleDraweeView photoView2;
    @BindView(R.id.photo3)
    SimpleDraweeView photoView3;
    @BindView(R.id.rLayout1)
    RelativeLayout rLayout1;
    @BindView(R.id.rLayout2)
    RelativeLayout rLayout2;
    @BindView(R.id.rLayout3)
    RelativeLayout rLayout3;
    @BindView(R.id.tvMulti1)
    TextView tvMulti1;
    @BindView(R.id.tvMulti2)
    TextView tvMulti2;
    @BindView(R.id.tvMulti3)
    TextView tvMulti3;

    /**
     * Used to build intents; the activity that starts them is still taken from the clicked view's
     * context.
     */
    private Context context;

    public ThreeLayout(Context context) {
        this(context, null);
    }

    public ThreeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        // Inflates layout_three into this view before ButterKnife.bind looks up the nine tiles,
        // frames and labels by id.
        LayoutInflater.from(context).inflate(R.layout.layout_three, this);
        ButterKnife.bind(this);
    }

    /**
     * 加载三个article
     *
     * @param article
     */
    public void set(JSONArray article) {
        // Any JSON error stops the rest: tiles not yet reached keep their previous state and the
        // tag is not updated.
        try {
            for (int j = 0; j < article.length(); j++) {
                JSONObject item = article.getJSONObject(j);
                // Every crop_WxH/ segment is stripped and crop_240x240/ is put in front, so imgurl
                // pics/crop_600x400/a.jpg becomes apiHost + crop_240x240/pics/a.jpg.
                String imgurl = DosnapApp.apiHost + "crop_240x240/" + item.getString("imgurl").replaceAll("crop_\\d+x\\d+/", "");
                int multi = 0;
                // ismulti is optional; a missing or non-integer value leaves 0, which hides the
                // count.
                try {
                    multi = item.getInt("ismulti");
                } catch (Exception e) {
                }
                // Index 2 and every later index use the third tile, so with more than three items
                // the last one ends up on that tile.
                switch (j) {
                    case 0:
                        settings(photoView1, rLayout1, tvMulti1, item.toString(), imgurl, photoListener, multi, 0, "");
                        break;
                    case 1:
                        settings(photoView2, rLayout2, tvMulti2, item.toString(), imgurl, photoListener, multi, 0, "");
                        break;
                    default:
                        settings(photoView3, rLayout3, tvMulti3, item.toString(), imgurl, photoListener, multi, 0, "");
                        break;
                }
            }

            // Hides tiles that have no item; INVISIBLE keeps their space, so a two-item array
            // leaves an empty third slot.
            for (int i = article.length(); i < 3; i++) {
                switch (i) {
                    case 0:
                        rLayout1.setVisibility(INVISIBLE);
                        break;
                    case 1:
                        rLayout2.setVisibility(INVISIBLE);
                        break;
                    default:
                        rLayout3.setVisibility(INVISIBLE);
                        break;
                }
            }
            // Stores whatever Utility.getIds returns for the array as this view's tag.
            setTag(Utility.getIds(article));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载三个article，附带用户id和用户名
     *
     * @param article
     * @param userid
     * @param username
     */
    public void set(JSONArray article, int userid, String username) {
        try {
            for (int j = 0; j < article.length(); j++) {
                JSONObject item = article.getJSONObject(j);
                String imgurl = DosnapApp.apiHost + "crop_240x240/" + item.getString("imgurl").replaceAll("crop_\\d+x\\d+/", "");
                int multi = 0;
                try {
                    multi = item.getInt("ismulti");
                } catch (Exception e) {
                }
                switch (j) {
                    case 0:
                        // Same steps as the one-argument set; only the userid and username handed
                        // to settings differ.
                        settings(photoView1, rLayout1, tvMulti1, item.toString(), imgurl, photoListener, multi, userid, username);
                        break;
                    case 1:
                        settings(photoView2, rLayout2, tvMulti2, item.toString(), imgurl, photoListener, multi, userid, username);
                        break;
                    default:
                        settings(photoView3, rLayout3, tvMulti3, item.toString(), imgurl, photoListener, multi, userid, username);
                        break;
                }
            }
            for (int i = article.length(); i < 3; i++) {
                switch (i) {
                    case 0:
                        rLayout1.setVisibility(INVISIBLE);
                        break;
                    case 1:
                        rLayout2.setVisibility(INVISIBLE);
                        break;
                    default:
                        rLayout3.setVisibility(INVISIBLE);
                        break;
                }
            }
            setTag(Utility.getIds(article));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 为文章设置其他参数，如多图tag等
     *
     * @param photoView
     * @param rLayout
     * @param tvMulti
     * @param tag
     * @param imgurl
     * @param photoListener
     * @param isMulti
     * @param userid
     * @param username
     */
    private void settings(SimpleDraweeView photoView, RelativeLayout rLayout, TextView tvMulti, String tag, String imgurl, OnClickListener photoListener, int isMulti, int userid, String username) {
        // The tag carries the item's JSON text, which the click handler forwards under json.
        photoView.setTag(tag);
        DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(photoView, imgurl), photoView);
        photoView.setController(controller);
        // A new listener is attached on every call; it builds the intent from the context field
        // but casts the clicked view's context to Activity, and the catch keeps a non-Activity
        // context or a missing tag from crashing the tap.
        photoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, PhotoActivity.class);
                    Bundle b = new Bundle();
                    b.putString("json", v.getTag().toString());
                    intent.putExtras(b);
                    ((Activity) v.getContext()).startActivityForResult(intent, 17);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Makes the tile visible again even if an earlier call with fewer items hid it.
        rLayout.setVisibility(VISIBLE);
        // The count shows only for two or more photos: ismulti 4 formats 4 into multi_format,
        // while 0 or 1 hides the label and frees its space.
        if (isMulti > 1) {
            tvMulti.setVisibility(VISIBLE);
            tvMulti.setText(String.format(getResources().getString(R.string.multi_format), isMulti));
        } else {
            tvMulti.setVisibility(GONE);
        }
    }

    /**
     * Opens PhotoActivity with the tapped view's tag as json and request code 17, the same action
     * settings attaches.
     */
    private OnClickListener photoListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(context, PhotoActivity.class);
                Bundle b = new Bundle();
                b.putString("json", v.getTag().toString());
                intent.putExtras(b);
                ((Activity) v.getContext()).startActivityForResult(intent, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}

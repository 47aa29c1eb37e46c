/*
 * Wires a PhotoLayout's view fields to the views in its inflated layout, and later releases them.
 * The constructor looks up each field by resource id through the Finder, reading from the given
 * source. It writes the result straight into the target's fields, so the target's view tree must
 * already hold every listed id. unbind reverses this by nulling the same fields and dropping the
 * target reference, so a second call fails. The two methods must stay in step: a field bound but
 * not cleared keeps its view reachable after unbinding, and one cleared but not bound stays null.
 */
package com.lornerex.dosnap.view;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.R;

/**
 * Fields are assigned directly on T, so every bound field in PhotoLayout must be visible to this
 * package; T lets a subclass of PhotoLayout be bound the same way.
 */
public class PhotoLayout_ViewBinding<T extends PhotoLayout> implements Unbinder {
  /**
   * Kept until unbind; a null value marks the bindings as already cleared.
   */
  protected T target;

  public PhotoLayout_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup fails, quoting the field description, if the id is absent or the view
    // is not of the given class. A layout change that drops or retypes a view therefore shows up
    // here at bind time rather than as a later null.
    target.photoView = finder.findRequiredViewAsType(source, R.id.photo, "field 'photoView'", SimpleDraweeView.class);
    target.biggoodView = finder.findRequiredViewAsType(source, R.id.iv_big_good, "field 'biggoodView'", ImageView.class);
    target.frame = finder.findRequiredViewAsType(source, R.id.frame, "field 'frame'", FrameLayout.class);
    target.contentView = finder.findRequiredViewAsType(source, R.id.content, "field 'contentView'", TextView.class);
    target.tagsView = finder.findRequiredViewAsType(source, R.id.tagsRecycleView, "field 'tagsView'", RecyclerView.class);
    target.llLaudLayout = finder.findRequiredViewAsType(source, R.id.lauduser, "field 'llLaudLayout'", LinearLayout.class);
    target.laudnumView = finder.findRequiredViewAsType(source, R.id.laudnum, "field 'laudnumView'", TextView.class);
    target.shareView = finder.findRequiredViewAsType(source, R.id.share, "field 'shareView'", ShareView.class);
    target.commentView = finder.findRequiredViewAsType(source, R.id.commentView, "field 'commentView'", CommentView.class);
    target.laudView = finder.findRequiredViewAsType(source, R.id.laudView, "field 'laudView'", LaudView.class);
    target.comtextView = finder.findRequiredViewAsType(source, R.id.comtext, "field 'comtextView'", TextView.class);
    target.moreView = finder.findRequiredViewAsType(source, R.id.moretext, "field 'moreView'", TextView.class);
    target.moreLayout = finder.findRequiredViewAsType(source, R.id.morelayout, "field 'moreLayout'", LinearLayout.class);
    target.comLayout = finder.findRequiredViewAsType(source, R.id.comlayout, "field 'comLayout'", LinearLayout.class);
    // spanView and channelLine use the untyped lookup, so any View is accepted for these ids.
    target.spanView = finder.findRequiredView(source, R.id.span, "field 'spanView'");
    target.avatarView = finder.findRequiredViewAsType(source, R.id.avatarview, "field 'avatarView'", AvatarView.class);
    target.usernameView = finder.findRequiredViewAsType(source, R.id.username, "field 'usernameView'", TextView.class);
    target.addressView = finder.findRequiredViewAsType(source, R.id.address, "field 'addressView'", TextView.class);
    target.locationView = finder.findRequiredViewAsType(source, R.id.location, "field 'locationView'", LinearLayout.class);
    target.timeView = finder.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
    target.attentionView = finder.findRequiredViewAsType(source, R.id.attention, "field 'attentionView'", FollowViewNew.class);
    target.pinView = finder.findRequiredViewAsType(source, R.id.pin, "field 'pinView'", LinearLayout.class);
    target.mWechatShareView = finder.findRequiredViewAsType(source, R.id.wechatshare, "field 'mWechatShareView'", WechatShareView.class);
    target.picsRecyclerView = finder.findRequiredViewAsType(source, R.id.picsRecycleView, "field 'picsRecyclerView'", RecyclerView.class);
    target.channelBar = finder.findRequiredViewAsType(source, R.id.channel_bar, "field 'channelBar'", LinearLayout.class);
    target.channelLine = finder.findRequiredView(source, R.id.channel_line, "field 'channelLine'");
    target.channelName = finder.findRequiredViewAsType(source, R.id.channel_name, "field 'channelName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind finds target null and throws instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photoView = null;
    target.biggoodView = null;
    target.frame = null;
    target.contentView = null;
    target.tagsView = null;
    target.llLaudLayout = null;
    target.laudnumView = null;
    target.shareView = null;
    target.commentView = null;
    target.laudView = null;
    target.comtextView = null;
    target.moreView = null;
    target.moreLayout = null;
    target.comLayout = null;
    target.spanView = null;
    target.avatarView = null;
    target.usernameView = null;
    target.addressView = null;
    target.locationView = null;
    target.timeView = null;
    target.attentionView = null;
    target.pinView = null;
    target.mWechatShareView = null;
    target.picsRecyclerView = null;
    target.channelBar = null;
    target.channelLine = null;
    target.channelName = null;

    // Cleared last, so the guard above rejects any later call.
    this.target = null;
  }
}

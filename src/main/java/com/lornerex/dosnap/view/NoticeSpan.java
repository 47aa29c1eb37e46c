/*
 * Clickable text span that opens a screen chosen by a numeric type code, passing it one integer
 * id, and draws its text in a given color with no underline. The constructor fixes the type, id
 * and color for the span's lifetime. onClick maps codes 1 to 9 to activities and ignores any other
 * code.
 */
package com.lornerex.dosnap.view;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lornerex.dosnap.activity.CategoryDetailActivity;
import com.lornerex.dosnap.activity.ChannelDetailActivity;
import com.lornerex.dosnap.activity.EndingActivity;
import com.lornerex.dosnap.activity.NewsInfoActivity;
import com.lornerex.dosnap.activity.PhotoActivity;
import com.lornerex.dosnap.activity.ThemeLabelActivity;
import com.lornerex.dosnap.activity.UnderwayActivity;
import com.lornerex.dosnap.activity.UserIndexActivity;
import com.lornerex.dosnap.activity.VoteActivity;

public class NoticeSpan extends ClickableSpan {
    /**
     * Code selecting the target screen; values outside 1 to 9 make taps do nothing.
     */
    private int type;
    private int color;
    /**
     * Passed under a key that depends on type: "userid" for 2, "cid" for 6 and 9, "id" for the
     * rest.
     */
    private int id;

    /**
     * Parameter order is type, id, color, which differs from the order of the fields.
     */
    public NoticeSpan(int stype, int did, int mColor) {
        type = stype;
        color = mColor;
        id = did;
    }

    @Override
    public void onClick(View v) {
        // Each case starts its activity from the tapped view's context with just the id extra,
        // except for category detail.
        switch (type) {
            case 1: {//照片
                Intent photoIntent = new Intent(v.getContext(), PhotoActivity.class);
                photoIntent.putExtra("id", id);
                v.getContext().startActivity(photoIntent);
                break;
            }
            case 2: {//用户
                Intent userIntent = new Intent(v.getContext(), UserIndexActivity.class);
                userIntent.putExtra("userid", id);
                v.getContext().startActivity(userIntent);
                break;
            }
            case 3: {//进行中活动详情
                Intent underwayIntent = new Intent(v.getContext(), UnderwayActivity.class);
                underwayIntent.putExtra("id", id);
                v.getContext().startActivity(underwayIntent);
                break;
            }
            case 4: {//投票活动
                Intent voteIntent = new Intent(v.getContext(), VoteActivity.class);
                voteIntent.putExtra("id", id);
                v.getContext().startActivity(voteIntent);
                break;
            }
            case 5: {//往期回顾
                Intent endIntent = new Intent(v.getContext(), EndingActivity.class);
                endIntent.putExtra("id", id);
                v.getContext().startActivity(endIntent);
                break;
            }
            case 6: {//分类专辑
                Intent categoryIntent = new Intent(v.getContext(), CategoryDetailActivity.class);
                // Category detail also gets an empty "cname", since the span holds only the id.
                categoryIntent.putExtra("cid", id);
                categoryIntent.putExtra("cname", "");
                v.getContext().startActivity(categoryIntent);
                break;
            }
            case 7: {//主题
                Intent labelIntent = new Intent(v.getContext(), ThemeLabelActivity.class);
                labelIntent.putExtra("id", id);
                v.getContext().startActivity(labelIntent);
                break;
            }
            case 8: {//资讯
                Intent articleIntent = new Intent(v.getContext(), NewsInfoActivity.class);
                articleIntent.putExtra("id", id);
                v.getContext().startActivity(articleIntent);
                break;
            }
            case 9: {//频道专辑
                Intent channelIntent = new Intent(v.getContext(), ChannelDetailActivity.class);
                channelIntent.putExtra("cid", id);
                v.getContext().startActivity(channelIntent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces the default link look: the span's own color is used instead of the link color
        // and the underline is removed.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}

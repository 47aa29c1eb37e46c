/*
 * Shows one event photo at a time as a swipeable card. Swiping or tapping left skips the photo and
 * fetches the next one; swiping or tapping right votes for it and then fetches the next. The event
 * id and the starting lastaid come from the intent. Each fetched photo's id becomes lastaid for
 * the following "next" request. voteData holds at most one photo, replaced on each successful
 * fetch, and VoteFlingAdapter shows it in the card container.
 */
package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.VoteFlingAdapter;
import com.lornerex.dosnap.bean.VotePhotoBean;
import com.lornerex.dosnap.protocol.EventAboutProtocol;
import com.lornerex.dosnap.swipeview.FlingCardListener;
import com.lornerex.dosnap.swipeview.SwipeFlingAdapterView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteDetailActivity extends BaseActivity implements FlingCardListener.ActionDownInterface {

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.iv_cancel)
    ImageView mIvCancel;

    @BindView(R.id.iv_report)
    ImageView mIvReport;

    @BindView(R.id.iv_vote)
    ImageView mIvVote;

    @BindView(R.id.frame)
    SwipeFlingAdapterView flingContainer;
    private VoteFlingAdapter newAdapter;
    /**
     * This list is shared with the adapter from construction on. voteCallback clears and refills
     * it rather than replacing it, so the adapter keeps seeing the same object.
     */
    private List<VotePhotoBean> voteData;

    private FlingCardListener cardListener;

    private int id = 0;
    private int lastaid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vote_detail);
        ButterKnife.bind(this);

        mTitle.setText(R.string.event_vote);

        // Both extras default to 0 when missing.
        id = getIntent().getIntExtra("id", 0);
        lastaid = getIntent().getIntExtra("lastaid", 0);

        voteData = new ArrayList<>();

        newAdapter = new VoteFlingAdapter(this, R.layout.item_vote, voteData);
        flingContainer.setAdapter(newAdapter);

        flingContainer.setFlingListener(mOnFlingListener);

        // The first card is requested as soon as the screen is set up.
        EventAboutProtocol.getVoteList(voteCallback, id, lastaid, "next");
    }

    @OnClick(R.id.iv_cancel)
    void cancelVote() {
        // The button acts only when a card is present. onScroll(-1) sets the left overlay to full
        // opacity, as at the far end of a left drag.
        if (voteData.size() > 0) {
            cardListener = flingContainer.getTopCardListener();
            cardListener.selectLeft();
            mOnFlingListener.onScroll(-1.0f);
        }
    }

    @OnClick(R.id.iv_vote)
    void vote() {
        if (voteData.size() > 0) {
            cardListener = flingContainer.getTopCardListener();
            cardListener.selectRight();
            // onScroll(1) sets background2 to full opacity, the mirror of the cancel button.
            mOnFlingListener.onScroll(1.0f);
        }
    }

    public void backBtnClick(View view) {
        finish();
    }

    private SwipeFlingAdapterView.onFlingListener mOnFlingListener = new SwipeFlingAdapterView.onFlingListener() {
        @Override
        public void removeFirstObjectInAdapter() {
        }

        @Override
        public void onLeftCardExit(Object dataObject) {
            // Skipping removes nothing here. The next successful fetch replaces the single item in
            // voteData.
            EventAboutProtocol.getVoteList(voteCallback, id, lastaid, "next");
        }

        @Override
        public void onRightCardExit(Object dataObject) {
            // The id is read before remove(0), because the vote is for the photo that just left.
            // The list then stays empty until a new photo is fetched.
            EventAboutProtocol.votePhoto(votePhotoCallback, voteData.get(0).id);
            voteData.remove(0);
            newAdapter.notifyDataSetChanged();
        }

        @Override
        public void onAdapterAboutToEmpty(int itemsInAdapter) {
        }

        @Override
        public void onScroll(float scrollProgressPercent) {
            View view = flingContainer.getSelectedView();
            if (view != null) {
                TextView tvBack1 = (TextView) view.findViewById(R.id.background1);
                TextView tvBack2 = (TextView) view.findViewById(R.id.background2);
                // Negative progress fades in background1 and positive progress fades in
                // background2. For example, -0.4 gives background1 alpha 0.4 and background2 alpha
                // 0.
                tvBack1.setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                tvBack2.setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
            }
        }
    };

    @Override
    public void onActionDownPerform() {
        // This only writes a log line. No behaviour is attached to the touch-down.
        Log.e("action", "bingo");
    }

    private StringCallback votePhotoCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // A failed vote request still shows the failure toast and asks for the next photo.
            Toast.makeText(VoteDetailActivity.this, R.string.vote_failed, Toast.LENGTH_SHORT).show();
            EventAboutProtocol.getVoteList(voteCallback, VoteDetailActivity.this.id, lastaid, "next");
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject obj = new JSONObject(response);
                String code = obj.getString("code");
                // The card is already gone: the toast says how the vote went, and the next photo
                // is fetched either way, so the card stack does not stay empty.
                if (code.equals("S001")) {
                    Toast.makeText(VoteDetailActivity.this, R.string.vote_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VoteDetailActivity.this, R.string.vote_failed, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventAboutProtocol.getVoteList(voteCallback, VoteDetailActivity.this.id, lastaid, "next");
        }
    };

    private StringCallback voteCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject obj = new JSONObject(response);
                String code = obj.getString("code");
                // A failed or non-S001 fetch leaves voteData unchanged, which after a right swipe
                // means the card stack stays empty.
                if (code.equals("S001")) {
                    String str = obj.get("data").toString();
                    VotePhotoBean votePhotoBean = new Gson().fromJson(str, VotePhotoBean.class);
                    voteData.clear();
                    voteData.add(votePhotoBean);
                    // The shown photo's id is sent as lastaid with the next "next" request,
                    // whether the card is skipped or voted on.
                    lastaid = votePhotoBean.id;
                    newAdapter.refresh();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}

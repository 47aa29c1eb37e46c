/*
 * Shows the user's messages and system notices on two tabs and tracks four unread counts. The
 * counts arrive as extras and decide the starting tab, and the notice count drives a red dot. The
 * first visit to the Notice tab loads page one; scrolling to the end loads further pages of 15.
 * Leaving always goes through onBackPressed, which asks the server for fresh counts with two
 * requests. It finishes, returning the counts as RESULT_OK extras, only after both callbacks have
 * called checkDone.
 */
package com.lornerex.dosnap.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.NoticeListAdapter;
import com.lornerex.dosnap.bean.NoticeInfo;
import com.lornerex.dosnap.fragment.MessageFragment;
import com.lornerex.dosnap.protocol.UserInfoProtocol;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息界面：“消息”页是 MessageFragment（你 / 动态 / 私信），“通知”页是系统通知列表。
 * MainActivity 带着四个未读数打开它（请求码 26），返回时带回服务器上仍未读的四个数。
 */
public class MessageActivity extends BaseActivity {
    /**
     * These start as the values passed in and are overwritten by the server replies before
     * returning; a failed check keeps the old value.
     */
    private int fansred = 0;
    private int followred = 0;
    private int chatred = 0;
    private int noticered = 0;

    private MessageFragment mMessageFragment;
    private RecyclerView mNoticeView;
    private TextView mTvMessage;
    private TextView mTvNotice;
    private ImageView mNoticeRed;

    private NoticeListAdapter mNoticeAdapter;
    private List<NoticeInfo> mNotices = new ArrayList<NoticeInfo>();
    /**
     * noticePage is the page last requested; canload is true only after a full page arrived, so
     * the scroll listener asks for at most one more page per reply.
     */
    private int noticePage = 1;
    private boolean canload = false;
    /**
     * Makes only the first visit to the Notice tab request page one; later visits reuse the loaded
     * list.
     */
    private boolean isNoticeLoaded = false;
    // 返回前还在等的未读数请求
    private int pendingChecks = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        Intent intent = getIntent();
        fansred = intent.getIntExtra("fansred", 0);
        followred = intent.getIntExtra("followred", 0);
        chatred = intent.getIntExtra("chatred", 0);
        noticered = intent.getIntExtra("noticered", 0);

        mTvMessage = (TextView) findViewById(R.id.tv_message);
        mTvNotice = (TextView) findViewById(R.id.tv_notice);
        mNoticeRed = (ImageView) findViewById(R.id.noticered);
        // INVISIBLE keeps the dot's space in the layout, so the tab row does not shift when the
        // dot is hidden.
        mNoticeRed.setVisibility(noticered > 0 ? View.VISIBLE : View.INVISIBLE);
        mTvMessage.setOnClickListener(tabListener);
        mTvNotice.setOnClickListener(tabListener);

        // The fragment comes from the layout, so it already exists when showMessage or showNotice
        // shows or hides it.
        mMessageFragment = (MessageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_message);
        initNoticeView();
        // 只有未读通知时直接打开“通知”页
        if (noticered > 0 && fansred == 0 && followred == 0 && chatred == 0) {
            // Example: noticered 3 with the other three at 0 opens Notices; noticered 3 with
            // chatred 1 opens Messages.
            showNotice();
        } else {
            showMessage();
        }
        // The message list is refreshed whichever tab is opened first.
        mMessageFragment.refresh();
    }

    private void initNoticeView() {
        mNoticeView = (RecyclerView) findViewById(R.id.rv_notice);
        // The manager is final so the scroll listener can ask it for the last visible position.
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        mNoticeView.setLayoutManager(manager);
        mNoticeAdapter = new NoticeListAdapter(this, mNotices);
        mNoticeAdapter.setOnDeleteListener(deleteListener);
        // 长按一条通知删除它
        mNoticeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<NoticeInfo>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, NoticeInfo info, int position) {
            }

            @Override
            public boolean onItemLongClick(final View view, RecyclerView.ViewHolder holder, NoticeInfo info, final int position) {
                new AlertDialog.Builder(MessageActivity.this)
                        .setMessage(R.string.delete_notice)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion runs only after confirmation, using the position
                                // captured at the long press.
                                deleteListener.onDelete(view, position);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                // Returning true marks the long press as handled.
                return true;
            }
        });
        mNoticeView.setAdapter(mNoticeAdapter);
        mNoticeView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 滚到最后一条时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && canload
                        && manager.findLastVisibleItemPosition() == mNotices.size() - 1) {
                    // Clearing canload first blocks a second request while this one is pending;
                    // noticeCallback sets it again. Example: with 15 notices loaded, coming to
                    // rest on item 14 requests page 2.
                    canload = false;
                    noticePage++;
                    UserInfoProtocol.getNoticeList(noticeCallback, noticePage);
                }
            }
        });
    }

    private NoticeListAdapter.DeleteListener deleteListener = new NoticeListAdapter.DeleteListener() {
        @Override
        public void onDelete(View v, int pos) {
            // The delete request is sent with the notice's id and the item is removed from the
            // list straight away; mNoticeAdapter.deleteCallback receives the server's answer.
            UserInfoProtocol.deleteNotice(mNoticeAdapter.deleteCallback, mNotices.get(pos).id);
            mNotices.remove(pos);
            mNoticeAdapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener tabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view other than the Notice tab shows the Messages page.
            if (v.getId() == R.id.tv_notice) {
                showNotice();
            } else {
                showMessage();
            }
        }
    };

    private void showMessage() {
        mTvMessage.setSelected(true);
        mTvNotice.setSelected(false);
        mNoticeView.setVisibility(View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(mMessageFragment);
        // commitAllowingStateLoss lets the commit run even after the activity's state has been
        // saved, where commit would throw.
        transaction.commitAllowingStateLoss();
    }

    private void showNotice() {
        mTvMessage.setSelected(false);
        mTvNotice.setSelected(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mMessageFragment);
        transaction.commitAllowingStateLoss();
        mNoticeView.setVisibility(View.VISIBLE);
        // Later visits show what is already in mNotices without asking again.
        if (!isNoticeLoaded) {
            isNoticeLoaded = true;
            noticePage = 1;
            UserInfoProtocol.getNoticeList(noticeCallback, noticePage);
        }
    }

    private StringCallback noticeCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject resobj = new JSONObject(response);
                // Only codes beginning with "S00" count here; any other reply leaves the list and
                // red dot unchanged and canload stays false, so no more pages are requested.
                if (resobj.getString("code").startsWith("S00")) {
                    JSONArray array = resobj.getJSONArray("list");
                    List<NoticeInfo> data = new ArrayList<NoticeInfo>();
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        data.add(gson.fromJson(array.getJSONObject(i).toString(), NoticeInfo.class));
                    }
                    // 不足一页（15 条）说明没有更多了
                    canload = data.size() >= 15;
                    // Example: 15 items leave canload true, so the next scroll to the end asks for
                    // the next page, while 14 or fewer stop paging; the items then go to the
                    // adapter together with their page number.
                    mNoticeAdapter.appendData(data, noticePage);
                    // A successful load counts as reading the notices; the value returned on back
                    // is still replaced by the later notice check.
                    noticered = 0;
                    mNoticeRed.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        if (requestCode == 27) { // 从私信回来，刷新会话列表
            mMessageFragment.refresh();
        }
    }

    public void backBtnClick(View v) {
        // The on-screen back button goes through the same count check as the system back key.
        onBackPressed();
    }

    /**
     * 先向服务器问一次未读数，两个回答都到了再带着它们返回。
     */
    @Override
    public void onBackPressed() {
        // While a check is running, further back presses are ignored, so the two requests are sent
        // only once.
        if (pendingChecks > 0) {
            return;
        }
        // Set before sending, so checkDone counts both replies whichever arrives first.
        pendingChecks = 2;
        UserInfoProtocol.checkMsg(checkmsgCallback);
        UserInfoProtocol.checkNotice(checknoticeCallback);
    }

    private void checkDone() {
        // Each callback calls this exactly once, on success or error. Example: the message check
        // answers first (2 to 1, nothing happens), then the notice check answers (1 to 0), and the
        // four counts are returned and the activity finishes.
        pendingChecks--;
        if (pendingChecks == 0) {
            Intent intent = new Intent();
            intent.putExtra("fansred", fansred);
            intent.putExtra("followred", followred);
            intent.putExtra("chatred", chatred);
            intent.putExtra("noticered", noticered);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private StringCallback checkmsgCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            checkDone();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject item = new JSONObject(response).getJSONObject("new");
                // The server keys Fans, Follow and Message map to fansred, followred and chatred;
                // if parsing fails partway, the remaining counts keep their earlier values.
                fansred = item.getInt("Fans");
                followred = item.getInt("Follow");
                chatred = item.getInt("Message");
            } catch (Exception e) {
                e.printStackTrace();
            }
            checkDone();
        }
    };

    private StringCallback checknoticeCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            checkDone();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject resobj = new JSONObject(response);
                // Only code "S001" carries a count; any other code sets the notice count to 0.
                noticered = resobj.getString("code").equals("S001") ? resobj.getInt("new") : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            checkDone();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessageFragment.stopSampling();
    }
}

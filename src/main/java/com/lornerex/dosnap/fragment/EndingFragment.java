/*
 * Shows ended events in one list and, once those run out, earlier history events in a second list,
 * both inside one pull-to-refresh scroll view. A pull from the start resets both paging states and
 * loads the first events page. The events callback appends each batch, and when a page holds fewer
 * than 15 items, or the server rejects it, or it cannot be parsed, it starts the history requests
 * at prePage. A pull from the end continues whichever list still has more: events while canload
 * holds, then history while precanload holds. Each callback ends the refresh indicator, and the
 * scroll mode decides whether another pull from the end is offered.
 */
package com.lornerex.dosnap.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.EndingActivity;
import com.lornerex.dosnap.adapter.EndingListAdapter;
import com.lornerex.dosnap.adapter.PreviousAdapter;
import com.lornerex.dosnap.bean.EventListBean;
import com.lornerex.dosnap.bean.PreviousEvent;
import com.lornerex.dosnap.bean.PreviousListBean;
import com.lornerex.dosnap.protocol.EventAboutProtocol;
import com.lornerex.dosnap.utils.ToastUtils;
import com.lornerex.dosnap.view.InsideListView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class EndingFragment extends EventBaseFragment {
    private boolean isFirst=true;
    private boolean isPrepared;
    private boolean precanload=true;//是否可以加载更多
    /**
     * History page counter, kept apart from the inherited page used for events.
     */
    private int prePage=1;

    /**
     * These view fields are package-private so EndingFragment_ViewBinding can assign them.
     */
    @BindView(R.id.tv_event)
    TextView mTvEvent;
    @BindView(R.id.eventListView)
    InsideListView mEventListView;
    @BindView(R.id.tv_previous)
    TextView mTvPrevious;
    @BindView(R.id.preListView)
    InsideListView mPreListView;
    @BindView(R.id.ptrScrollView)
    PullToRefreshScrollView mPtrScrollView;

    private EndingListAdapter endingListAdapter;
    /**
     * Reassigned to each events response's list, which is then passed to the adapter together with
     * the page.
     */
    private List<EventListBean.EventInfo> endingData;
    private List<PreviousEvent> preData;
    private PreviousAdapter preListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view=inflater.inflate(R.layout.fragment_ending, container,false);
        // Must run before any bound view field is used below.
        ButterKnife.bind(this, view);
        endingData=new ArrayList<>();
        preData=new ArrayList<>();
        isPrepared=true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad(){
        // Setup happens only once the view exists and the fragment is visible; isFirst stays true
        // until the first S001 events response.
        if(isFirst&&isPrepared&&isVisible){
            initListView();
        }
    }

    protected void initListView(){
        setAdapter();
        mPtrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPtrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView){
                PullToRefreshBase.Mode mode=mPtrScrollView.getCurrentMode();
                // When canload and precanload are both false, a pull from the end sends no
                // request.
                if(mode==PullToRefreshBase.Mode.PULL_FROM_END){
                    if(canload){
                        ++page;
                        EventAboutProtocol.getEventList(endingCallback,page,3);
                    }else{
                        if(precanload){
                            ++prePage;
                            EventAboutProtocol.getHistoryActivity(historyCallback,"",prePage);
                        }
                    }
                }else{
                    // A pull from the start resets both counters and both flags, empties the
                    // history list and hides its heading before asking for events page 1. Every
                    // events request in this class passes 3 as its third argument.
                    page=1;
                    prePage=1;
                    canload=true;
                    precanload=true;
                    preListAdapter.clearData();
                    mTvPrevious.setVisibility(View.GONE);
                    EventAboutProtocol.getEventList(endingCallback,page,3);
                }
            }
        });
        // setRefreshing(true) shows the header and triggers onRefresh in pull-from-start mode,
        // which performs the first load.
        if(isFirst)
            mPtrScrollView.setRefreshing(true);
    }

    @Override
    protected void setAdapter(){
        endingListAdapter=new EndingListAdapter(getActivity(),endingData);
        preListAdapter=new PreviousAdapter(getActivity(),preData);
        mEventListView.setAdapter(endingListAdapter);
        mPreListView.setAdapter(preListAdapter);
        mEventListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id){
                EventListBean.EventInfo info=(EventListBean.EventInfo)parent.getItemAtPosition(position);
                Intent intent=new Intent(getActivity(),EndingActivity.class);
                Bundle b=new Bundle();
                b.putSerializable("eventInfo",info);
                intent.putExtras(b);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void request(){
        // Resumes whichever list is still loading, using the current counters without advancing
        // them.
        if(canload)
            EventAboutProtocol.getEventList(endingCallback,page,3);
        else if(precanload)
            EventAboutProtocol.getHistoryActivity(historyCallback,"",prePage);
    }

    @Override
    public void refreshing(){
        // Only prePage is reset here; the pull-from-start refresh this triggers resets the
        // remaining state in onRefresh.
        prePage=1;
        mPtrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPtrScrollView.setRefreshing();
    }

    private StringCallback endingCallback=new StringCallback(){
        @Override
        public void onError(Call call,Exception e,int id){
            e.printStackTrace();
            mPtrScrollView.onRefreshComplete();
        }

        @Override
        public void onResponse(String response,int id){
            try{
                JSONObject obj=new JSONObject(response);
                if(obj.getString("code").equals("S001")){
                    EventListBean eventList=new Gson().fromJson(response,EventListBean.class);
                    // The response is read twice: once as a JSONObject for the code, then again
                    // with Gson into EventListBean.
                    endingData=eventList.list;
                    endingListAdapter.appendDatas(endingData,page);
                    // Fewer than 15 events ends event paging: the history heading becomes visible
                    // and history loading starts at prePage. The mode is then set by the history
                    // callback.
                    canload=(endingData.size()>=15);
                    if(!canload){
                        mTvPrevious.setVisibility(View.VISIBLE);
                        EventAboutProtocol.getHistoryActivity(historyCallback,"",prePage);
                    }else
                        mPtrScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    isFirst=false;
                }else{
                    // A rejected events request still shows its message, if any, and moves on to
                    // history.
                    String msg=obj.getString("msg");
                    if(msg!=null)
                        ToastUtils.showSafeToast(msg);
                    EventAboutProtocol.getHistoryActivity(historyCallback,"",prePage);
                }
            }catch(JSONException e){
                e.printStackTrace();
                EventAboutProtocol.getHistoryActivity(historyCallback,"",prePage);
            }
            // Runs on every onResponse path, including after a parse error.
            mPtrScrollView.onRefreshComplete();
        }
    };

    private StringCallback historyCallback=new StringCallback(){
        @Override
        public void onError(Call call,Exception e,int id){
            e.printStackTrace();
            mPtrScrollView.onRefreshComplete();
        }

        @Override
        public void onResponse(String response,int id){
            try{
                JSONObject obj=new JSONObject(response);
                if(obj.getString("code").equals("S001")){
                    PreviousListBean bean=new Gson().fromJson(response,PreviousListBean.class);
                    // A full history page is 15 or more entries; anything fewer stops further
                    // history loads.
                    precanload=(bean.list.size()>=15);
                    preData=bean.list;
                    preListAdapter.appendData(preData);
                }else{
                    // A non-S001 history response also stops history paging.
                    precanload=false;
                }
                // BOTH allows pull-from-end for the next history page; otherwise only
                // pull-from-start is offered.
                if(precanload)
                    mPtrScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                else
                    mPtrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }catch(JSONException e){
                e.printStackTrace();
            }
            mPtrScrollView.onRefreshComplete();
        }
    };
}

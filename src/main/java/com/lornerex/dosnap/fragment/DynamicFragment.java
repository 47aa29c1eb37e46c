/*
 * Shows a two-column staggered feed of picture-and-user entries, fetched page by page and loaded
 * lazily the first time the fragment is both created and visible. lazyLoad builds the
 * pull-to-refresh list once, and a delayed message then starts the first refresh. Pull from start,
 * pull from end and scrolling near the bottom all go through request; its callback parses the
 * response, replaces or extends mDatas and notifies the adapter. The isrefreshing flag is set when
 * a request is sent and cleared in both callback paths, so only one load runs at a time, while the
 * inherited page and canload fields carry paging state between the triggers and the callback.
 */
package com.lornerex.dosnap.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.activity.PhotoActivity;
import com.lornerex.dosnap.adapter.DynamicListAdapter;
import com.lornerex.dosnap.bean.DynamicInfo;
import com.lornerex.dosnap.bean.DynamicPicture;
import com.lornerex.dosnap.bean.DynamicUser;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFragment extends BaseFragment {
    private View view;

    private boolean isFirst=true;//第一次请求数据
    private boolean isPrepared;//将要可见
    /**
     * True from sending a request until its callback finishes; the scroll and refresh listeners
     * check it so a second request is not sent meanwhile.
     */
    private boolean isrefreshing=false;
    /**
     * Sent with every feed request alongside page; a pull-from-start refresh sets it back to 0.
     */
    private long lastid=0;
    /**
     * Backing list handed to mAdapter; the callback clears it for page 1 and appends to it
     * otherwise, so the adapter is notified rather than rebuilt.
     */
    private List<DynamicInfo> mDatas;


    private DynamicListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Kept in a field because initPTRRecycleView looks up the list from it, which may happen
        // on a later lazyLoad call rather than here.
        view=inflater.inflate(R.layout.fragment_dynamic, container,false);
        // lazyLoad also needs the inherited isVisible, so if the fragment is not yet visible
        // nothing is built at this point.
        isPrepared=true;
        isFirst=true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad(){
        cur=1;//正在浏览的是哪个界面，在这里不需要该变量
        // All three must hold: first load not yet done, view inflated, fragment visible. isFirst
        // turns false only in onResponse, so a call before the first response arrives runs the
        // setup again.
        if(isFirst&&isPrepared&&isVisible){
            mainFragment=(MainFragment)getFragmentManager().findFragmentByTag("MainFragment");
            mDatas = new ArrayList<>();
            initPTRRecycleView();
        }
    }

    private void initPTRRecycleView(){
        mPtrRecycleView=(PullToRefreshRecyclerView)view.findViewById(R.id.ptrRecycleView);
        mPtrRecycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPtrRecycleView.setBackgroundResource(R.color.white);
        RecyclerView recycleView=mPtrRecycleView.getRefreshableView();
        // Two columns laid out vertically; item heights may differ between columns.
        final StaggeredGridLayoutManager mgr=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mgr.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recycleView.setLayoutManager(mgr);

        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,int newState){
                if(!isrefreshing&&newState==RecyclerView.SCROLL_STATE_IDLE){
                    // findLastVisibleItemPositions fills one slot per span, and only the first
                    // span's position is compared.
                    int[] positions=new int[2];
                    int[] lastVisiblePosition=mgr.findLastVisibleItemPositions(positions);
                    // With 40 items loaded, a load starts once that position reaches 35, that is
                    // within five of the end, provided the last page was full.
                    if(canload&&lastVisiblePosition[0]>=mgr.getItemCount()-5){
                        // Incremented before request because request reads page to choose what to
                        // fetch.
                        ++page;
                        DynamicFragment.this.request(gender);
                        isrefreshing=true;
                    }
                }
            }
        });
        mAdapter=new DynamicListAdapter(getActivity(),mDatas);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<DynamicInfo>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, DynamicInfo info, int position){
                Intent intent=new Intent(getActivity(),PhotoActivity.class);
                Bundle b=new Bundle();
                // Only the picture id is passed on to PhotoActivity.
                b.putInt("id",info.getPic().getId());
                intent.putExtras(b);
                // Started from the host activity with request code 25, so the result goes to the
                // activity's onActivityResult rather than to this fragment.
                getActivity().startActivityForResult(intent, 25);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, DynamicInfo dynamicInfo, int position){
                // Returning false leaves long clicks unhandled.
                return false;
            }
        });
        recycleView.setAdapter(mAdapter);
        recycleView.setItemAnimator(new DefaultItemAnimator());//调节其值以控制删除等操作的效果，目前设为默认值

        mPtrRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>(){
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView){
                // When a request is already in flight the gesture sends nothing.
                if(!isrefreshing){
                    PullToRefreshBase.Mode mode=mPtrRecycleView.getCurrentMode();
                    // A pull from the end fetches the next page; a pull from the start goes back
                    // to page 1 so the response replaces the whole list.
                    if(mode==PullToRefreshBase.Mode.PULL_FROM_END)
                        ++page;
                    else{
                        page=1;
                        lastid=0;
                    }
                    DynamicFragment.this.request(gender);
                    isrefreshing=true;
                }
            }
        });

        // Shows the refresh header after 300 ms; setRefreshing reaches onRefresh in
        // pull-from-start mode, which sends page 1. The Handler delays this until after
        // onCreateView has returned the view.
        if(isFirst){
            Handler handler=new Handler(new Handler.Callback(){
                public boolean handleMessage(Message msg){
                    mPtrRecycleView.setRefreshing();
                    return true;
                }
            });
            handler.sendEmptyMessageDelayed(0,300);
        }
    }

    private StringCallback dynamicCallback=new StringCallback(){
        @Override
        public void onError(Call call,Exception e,int id){
            e.printStackTrace();
            // Rolls back a failed next page so the next attempt asks for it again: a failed page 5
            // returns page to 4, and the next scroll sends 5 again. Page 1 is never rolled back.
            if(page>1)
                --page;
            mPtrRecycleView.onRefreshComplete();
            isrefreshing=false;
        }

        @Override
        public void onResponse(String response,int id){
            List<DynamicInfo> dynamicInfos=new ArrayList<>();
            try{
                JSONObject object=new JSONObject(response);
                // Only code S001 counts as success; any other code leaves mDatas unchanged but
                // still runs the steps below with an empty batch.
                if(object.getString("code").equals("S001")){
                    JSONObject listobj=object.getJSONObject("list");
                    // list is an object keyed by entry rather than an array; each value holds a
                    // pic object and a user object, which are parsed separately with Gson and
                    // paired into one DynamicInfo.
                    Iterator<String> keys=listobj.keys();
                    while(keys.hasNext()){
                        String key=keys.next();
                        JSONObject value=listobj.getJSONObject(key);
                        JSONObject pic=value.getJSONObject("pic");
                        JSONObject user=value.getJSONObject("user");
                        DynamicPicture picture=new Gson().fromJson(pic.toString(),DynamicPicture.class);
                        DynamicUser dynamicUser=new Gson().fromJson(user.toString(),DynamicUser.class);
                        DynamicInfo dynamicInfo=new DynamicInfo();
                        dynamicInfo.setPic(picture);
                        dynamicInfo.setUser(dynamicUser);
                        dynamicInfos.add(dynamicInfo);
                    }
                    // Page 1 replaces the list; later pages are appended.
                    if(page==1)
                        mDatas.clear();
                    mDatas.addAll(dynamicInfos);
                }

            }catch(JSONException e){
                e.printStackTrace();
                // A parse error drops the partial batch, so canload becomes false and nothing is
                // inserted below.
                dynamicInfos.clear();
            }
            // A full page is 15 or more entries: 15 enables pull-from-end and scroll loading,
            // while 12 stops further paging and allows only pull-from-start.
            canload=dynamicInfos.size()>=15;
            if(canload)
                mPtrRecycleView.setMode(PullToRefreshBase.Mode.BOTH);
                else
                mPtrRecycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            isFirst=false;
            mPtrRecycleView.onRefreshComplete();
            // Page 1 redraws everything; later pages notify only the appended range, e.g. 30 items
            // after adding 15 gives start 15 and count 15.
            if(page==1)
                mAdapter.notifyDataSetChanged();
            else
                mAdapter.notifyItemRangeInserted(mDatas.size()-dynamicInfos.size(),dynamicInfos.size());
            isrefreshing=false;
        }
    };


    /**
     * 请求数据每种请求条件都要实现此方法
     * @param gender 条件性别数据
     */
    @Override
    public void request(int gender){
        // Sends the feed request for the current page and lastid; the answer arrives in
        // dynamicCallback.
        PhotoProtocol.getDynamic(dynamicCallback,page,lastid);
    }

    /**
     * 与request(gender)配合使用刷新界面
     */
    @Override
    public void refresh(){
        // page is reset here unless a request is in flight, but lastid is reset only when
        // onRefresh sees a pull-from-start.
        if(!isrefreshing) page=1;
        // The null check covers refresh being called before lazyLoad has built the list. Otherwise
        // the list returns to pull-from-start mode and scrolls to the top, and the refresh header
        // sends page 1 through onRefresh.
        if(mPtrRecycleView !=null){
            mPtrRecycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPtrRecycleView.getRefreshableView().scrollToPosition(0);
            mPtrRecycleView.setRefreshing();
        }
    }
}

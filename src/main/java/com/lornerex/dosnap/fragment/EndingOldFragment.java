/*
 * Shows only the history event list in a pull-to-refresh list view, paged by prePage. A pull from
 * the start reloads page 1, while a pull from the end, or an idle scroll within five rows of the
 * end when the inherited canload holds, loads the next page. Each response is appended through the
 * adapter together with its page number. The isrefreshing flag, set before each request and
 * cleared in both callback paths, keeps one load in flight, and precanload, from whether the last
 * page held 15 items, switches the list between pull-from-start only and both directions.
 */
package com.lornerex.dosnap.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.EndingListAdapter;
import com.lornerex.dosnap.adapter.PreviousAdapter;
import com.lornerex.dosnap.bean.PreviousEvent;
import com.lornerex.dosnap.bean.PreviousListBean;
import com.lornerex.dosnap.protocol.EventAboutProtocol;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class EndingOldFragment extends EventBaseFragment {
    private View view;
    private boolean isFirst=true;//第一次请求数据
    private boolean isPrepared;//将要可见

    private boolean precanload=true;//是否可以加载更多
    private boolean isrefreshing=false;
    private int prePage=1;

    @BindView(R.id.ptrListView)
    PullToRefreshListView ptrListView;

    private EndingListAdapter endingListAdapter;

    private List<PreviousEvent> preData;
    private PreviousAdapter preListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view=inflater.inflate(R.layout.fragment_endingold, container,false);
        ButterKnife.bind(this, view);
        preData=new ArrayList<>();
        isPrepared=true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad(){
        if(isFirst&&isPrepared&&isVisible){
            initListView();
        }
    }

    protected void initListView(){
        // Looked up again from the view although ButterKnife has already bound the same id.
        ptrListView=(PullToRefreshListView)view.findViewById(R.id.ptrListView);
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView){
                // Here isrefreshing is set before the request goes out; a gesture during a running
                // load sends nothing.
                if(!isrefreshing){
                    PullToRefreshBase.Mode mode=ptrListView.getCurrentMode();
                    if(mode==PullToRefreshBase.Mode.PULL_FROM_END)
                        ++prePage;
                    else{
                        prePage=1;
                    }
                    isrefreshing=true;
                    EventAboutProtocol.getHistoryActivity(historyCallback,"",prePage);

                }
            }
        });
        ptrListView.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view,int scrollState){
                // With 30 rows, a load fires once the last visible position reaches 25.
                if(!isrefreshing&&scrollState==SCROLL_STATE_IDLE&&canload&&view.getLastVisiblePosition()>=view.getCount()-5){
                    ++prePage;
                    isrefreshing=true;
                    EventAboutProtocol.getHistoryActivity(historyCallback,"",prePage);
                }
            }

            @Override
            public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount){
            }
        });
        preListAdapter=new PreviousAdapter(getActivity(),preData);
        ptrListView.setAdapter(preListAdapter);
        if(isFirst)
            ptrListView.setRefreshing(true);
    }

    @Override
    protected void setAdapter(){
    }

    @Override
    public void request(){
        // Re-requests the current history page only while more pages are expected.
        if(precanload)
            EventAboutProtocol.getHistoryActivity(historyCallback,"",prePage);
    }

    @Override
    public void refreshing(){
        // Resetting prePage and mode means the triggered refresh reloads from page 1.
        prePage=1;
        ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrListView.setRefreshing();
    }

    private StringCallback historyCallback=new StringCallback(){
        @Override
        public void onError(Call call,Exception e,int id){
            e.printStackTrace();
            // Clearing the flag on failure lets the next gesture try again; prePage is not rolled
            // back.
            ptrListView.onRefreshComplete();
            isrefreshing=false;
        }

        @Override
        public void onResponse(String response,int id){
            try{
                JSONObject obj=new JSONObject(response);
                if(obj.getString("code").equals("S001")){
                    PreviousListBean bean=new Gson().fromJson(response,PreviousListBean.class);
                    // 15 or more entries means another page may follow; the adapter receives
                    // prePage to place the batch.
                    precanload=(bean.list.size()>=15);
                    preData=bean.list;
                    preListAdapter.appendData(preData,prePage);
                }else{
                    precanload=false;
                }
                if(precanload)
                    ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
                else
                    ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }catch(JSONException e){
                e.printStackTrace();
            }
            ptrListView.onRefreshComplete();
            // Cleared after onRefreshComplete on every response path, including parse errors.
            isrefreshing=false;
        }
    };
}

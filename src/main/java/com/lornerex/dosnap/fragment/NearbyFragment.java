/*
 * Lists nearby people for the position stored in DosnapApp in a pull-to-refresh list, one page at
 * a time, filtered by a gender code chosen from a popup. Loads start from a pull gesture, from
 * scrolling close to the end, or from refresh(); each goes through request and ends in
 * nearbyCallback. That callback appends the page to the adapter and decides whether pulling from
 * the end stays enabled. isrefreshing is set before each request and cleared on both callback
 * paths, so one load runs at a time. page, canload, cur and listView come from the base class.
 */
package com.lornerex.dosnap.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.adapter.NearbyListAdapter;
import com.lornerex.dosnap.bean.NearbyInfoBean;
import com.lornerex.dosnap.bean.NearbyPeopleBean;
import com.lornerex.dosnap.protocol.PhotoProtocol;
import com.lornerex.dosnap.view.DosnapPopupWindow;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NearbyFragment extends BaseFragment {

    private View view;
    private NearbyListAdapter mAdapter;
    private List<NearbyPeopleBean> data;
    private DosnapPopupWindow menuWindow;
    /**
     * Filter sent with each request: 0 from the all button, 1 from boy, 2 from girl, as set by the
     * popup handlers below.
     */
    private int gender = 0;
    private boolean isrefreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nearby, container, false);
        data = new ArrayList<>();

        ImageView mPop = (ImageView) view.findViewById(R.id.iv_pop);
        ImageView mBack = (ImageView) view.findViewById(R.id.iv_back);
        mPop.setOnClickListener(optionListener);
        mBack.setOnClickListener(backOnClickListener);

        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // The base-class field cur is set to 3. Because onCreateView calls this, each new view
        // gets a fresh adapter and listeners.
        cur = 3;
        initListView();
    }

    protected void initListView() {
        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Ignored while a load is running. A pull from the end asks for the next page; a
                // pull from the start, including the one setRefreshing starts, goes back to page
                // 1.
                if (!isrefreshing) {
                    PullToRefreshBase.Mode mode = listView.getCurrentMode();
                    if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                        page++;
                    } else {
                        page = 1;
                    }
                    isrefreshing = true;
                    request(gender);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!isrefreshing && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Prefetches the next page once scrolling stops within five rows of the end,
                    // e.g. with 30 rows when the last visible position reaches 25. canload stops
                    // this after a short page.
                    if (canload && view.getLastVisiblePosition() >= view.getCount() - 5) {
                        page++;
                        isrefreshing = true;
                        request(gender);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mAdapter = new NearbyListAdapter(getActivity(), data);
        listView.setAdapter(mAdapter);

        // Starts the first load: the mode is PULL_FROM_START here, so the refresh listener
        // requests page 1 with the current gender.
        listView.setRefreshing();
    }

    public void popup(int type) {
        // A new popup is created on each call and kept in menuWindow so the filter handlers can
        // dismiss it.
        menuWindow = new DosnapPopupWindow(getActivity(), popupClickListener, type, 0);
        menuWindow.showAtLocation(listView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private View.OnClickListener optionListener = new View.OnClickListener() {
        public void onClick(View v) {
            popup(R.layout.popup_option);
        }
    };

    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            // Pops the back stack of the host activity's support fragment manager.
            manager.popBackStack();
        }
    };

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.girl) {
                onlyShowGirl();
            }
            else if (v.getId() == R.id.boy) {
                onlyShowBoy();
            }
            else if (v.getId() == R.id.all) {
                viewAll();
            }
        }
    };

    /**
     * page is reset only when the filter changes, but the popup always closes and refresh always
     * runs, so picking the current filter again still reloads. The boy and girl handlers below
     * follow the same steps with codes 1 and 2.
     */
    private void viewAll() {
        if (gender != 0) {
            page = 1;
            gender = 0;
            menuWindow.dismiss();
        }
        else {
            menuWindow.dismiss();
        }
        refresh();
    }

    private void onlyShowBoy() {
        if (gender != 1) {
            page = 1;
            gender = 1;
            menuWindow.dismiss();
        }
        else {
            menuWindow.dismiss();
        }
        refresh();
    }

    private void onlyShowGirl() {
        if (gender != 2) {
            page = 1;
            gender = 2;
            menuWindow.dismiss();
        }
        else {
            menuWindow.dismiss();
        }
        refresh();
    }

    @Override
    public void request(int gender) {
        // The gender parameter is sent, not the field, along with DosnapApp's longitude and
        // latitude and the current page.
        PhotoProtocol.getNearbyPeople(nearbyCallback, DosnapApp.longitude, DosnapApp.latitude, page, gender);
    }

    private StringCallback nearbyCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Rolls back the page a failed next-page load had advanced, so the next attempt asks
            // for the same page; page 1 stays as is.
            if (page > 1) {
                page--;
            }
            listView.onRefreshComplete();
            isrefreshing = false;
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                Gson gson = new Gson();
                // A parse failure or a missing list throws inside this try; the catch only redraws
                // the adapter and leaves canload as it was.
                NearbyInfoBean nearbyInfoBean = gson.fromJson(response, NearbyInfoBean.class);
                data = nearbyInfoBean.list;
                mAdapter.appendDatas(data, page);
                // Fewer than 15 people is taken as the last page.
                canload = data.size() >= 15;
            } catch (Exception e) {
                e.printStackTrace();
                mAdapter.notifyDataSetChanged();
            }
            listView.onRefreshComplete();
            // Pulling from the end is offered only while more pages may exist.
            if (canload) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            isrefreshing = false;

        }
    };

    @Override
    public void refresh() {
        // While a load is running page is left alone, and the listener's guard then skips this
        // pull, so no second request starts.
        if (!isrefreshing) page = 1;
        if (listView != null) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setRefreshing();
        }
    }
}

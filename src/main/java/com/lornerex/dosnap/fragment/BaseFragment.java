/*
 * Abstract base for list fragments that load pages of JSON and feed them to a MainListAdapter.
 * setUserVisibleHint records visibility and calls lazyLoad through onVisible, so subclasses can
 * put off setup until they are shown. listBind merges each response into the shared list, keeps
 * page-1 match data as a leading entry and sets canload from the page size.
 */
package com.lornerex.dosnap.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lornerex.dosnap.adapter.MainListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseFragment extends BaseStackingFragment {
    protected PullToRefreshListView listView;
    protected PullToRefreshRecyclerView mPtrRecycleView;
    protected MainListAdapter adapter;
    protected JSONArray list = new JSONArray();
    /**
     * gender is static, so every instance of every subclass shares one value.
     */
    protected static int gender = 0;
    protected int page = 1;
    protected boolean canload = true;
    protected boolean isVisible;

    /**
     * Subclasses set cur; listBind adds the match entry only when cur is 0.
     */
    protected int cur = 0;

    protected MainFragment mainFragment;

    public abstract void request(int gender);

    public abstract void refresh();

    protected abstract void lazyLoad();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onInvisible() {

    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void listBind(String jsonStr) {
        try {
            JSONObject resobj = new JSONObject(jsonStr);
            String code = resobj.getString("code");
            if (code.equals("1") || code.startsWith("S")) {
                // Page 1 starts a new array and drops earlier pages; later pages append to the
                // existing one.
                if (page == 1) {
                    list = new JSONArray();
                    // On page 1 with cur 0, matchlist and matchhis are packed into one object
                    // placed first, so the adapter sees it at position 0, before the items.
                    if (cur == 0 && (resobj.has("matchlist") || resobj.has("matchhis"))) {
                        JSONObject mobj = new JSONObject();
                        if (resobj.has("matchlist")) {
                            mobj.put("matchlist", resobj.get("matchlist"));
                        }
                        if (resobj.has("matchhis")) {
                            mobj.put("matchhis", resobj.get("matchhis"));
                        }
                        list.put(mobj);
                    }
                }
                JSONArray ns = new JSONArray();
                // A missing or non-array list is only logged and treated as empty, which sets
                // canload to false.
                try {
                    ns = resobj.getJSONArray("list");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 15 or more items means another page may exist: 15 gives true, 14 gives false.
                canload = ns.length() >= 15 ? true : false;
                for (int i = 0; i < ns.length(); i++) {
                    JSONObject cobj = ns.getJSONObject(i);
                    list.put(cobj);
                }
                // The whole accumulated array is passed, not just the new items.
                adapter.refresh(list);
            } else {
                canload = false;
            }
        } catch (Exception e) {
            // Any parse failure, including a missing code, turns off further loading.
            canload = false;
        }
    }
}

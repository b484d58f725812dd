/*
 * Base for list screens: it sets up a ListView with an ItemAdapter over listDatas, adds
 * pull-to-refresh, and asks for the next page when scrolling stops at a trailing progress row.
 * onCreate calls the subclass's getDatas once for the first load. After that, a pull calls refresh
 * and reaching the bottom calls loadNextPage. Subclasses fill listDatas and then call doRefresh to
 * redraw the list and stop the spinner.
 */
package com.ralvedex.doctor.Main;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.ralvedex.doctor.Main.Adapter.base.ItemAdapter;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;
import com.ralvedex.doctor.Main.Adapter.base.PagingListener;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 功   能：抽象列表Activity类，后续需要列表显示都可以继承这个
 * 思   路：主要是列表的初始化，下拉刷新和上拉加载，需要补充的是实例化Adapter里的listData
 */
public abstract class ListBaseActivity extends BaseActivity implements PagingListener {
    protected ListView mListView;
    protected SwipeRefreshLayout mSwipeLayout;
    protected ItemAdapter listAdapter;
    /**
     * Passed to the adapter in onCreate; subclasses add loaded rows here and then call doRefresh.
     */
    protected List<ItemData> listDatas = new ArrayList<>();
    /**
     * Index of the progress row that last triggered loadNextPage; it blocks a repeat load while
     * the list still ends at that index, and a pull resets it to 0.
     */
    private int oldPosition;
    private Button btn;
    protected abstract void getDatas();

    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.activity_listbase;
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        mListView = (ListView) findViewById(R.id.id_listview);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        // setOnRefreshListener replaces this listener at the end of onCreate, so a pull ends up
        // calling refresh, not getDatas.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                getDatas();
            }
        });
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        listAdapter = new ItemAdapter(this, listDatas, mListView);
        mListView.setAdapter(listAdapter);
        // The first load is requested before the refresh and paging listeners are installed.
        getDatas();
        setOnRefreshListener();
        setOnLoadMoreListener();
    }

    /**
     * Only notifies the adapter and stops the pull spinner; the data must already be in listDatas.
     */
    public void doRefresh() {
        listAdapter.notifyDataSetChanged();
        //停止刷新
        mSwipeLayout.setRefreshing(false);
    }
    /**
     * 设置刷新事件监听
     */
    private void setOnRefreshListener() {
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override public void onRefresh() {
                oldPosition = 0;
                refresh();//下拉刷新监听
            }
        });
    }

    /**
     * 设置加载更多监听
     */
    private void setOnLoadMoreListener() {
        if (mListView != null) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                /**
                 * 滑动的时候最后的item的索引
                 */
                private int lastVisibleItem;

                /**
                 * 总数量
                 */
                private int totalItemCount;

                private int firstVisibleItem;

                /**
                 * 滚动状态改变时调用
                 */

                @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 滑动到最后一个item，而且是空闲状态
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount - 1) {
                        // 判断下拉刷新和底部下拉刷新显示，不然都调用了loadNextPage
                        // 判断滑动到了最后一个Item，而不是再次滑动到最后一个Item
                        if (oldPosition != lastVisibleItem && lastVisibleItem >=0 && listDatas !=null && listDatas.size()>lastVisibleItem) {
                            // Paging happens only when the last row is a ProgressItemData; e.g.
                            // with 20 rows and a progress row at index 19, stopping there with
                            // oldPosition 0 calls loadNextPage and sets oldPosition to 19.
                            if(listDatas.get(lastVisibleItem) instanceof ProgressItemData) {
                                oldPosition = lastVisibleItem;
                                loadNextPage();// 加载更多
                            }
                        }
                    }
                }

                /**
                 * 滚动的时候调用
                 */
                @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                               int totalItemCount) {
                    // For example, first 12 with 8 visible gives lastVisibleItem 19; with
                    // totalItemCount 20 the idle check sees the list's end.
                    this.firstVisibleItem = firstVisibleItem;
                    // 最后Item的索引 = 第一个Item的索引 + 看得见的Item数量 - 1
                    lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                    // 总数量
                    this.totalItemCount = totalItemCount;
                }
            });
        }
    }
}

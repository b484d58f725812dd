/*
 * Paged list screen built on BaseLayout. loadData inflates a list inside a swipe-refresh
 * container, attaches an ItemAdapter over the shared item list and installs refresh and paging
 * listeners. Pulling down calls the PagingListener's refresh. When scrolling settles with the
 * final row visible and that row is a ProgressItemData, loadNextPage is called. Callers deliver
 * results through setDatas and end the pull animation with stopRefreshing.
 */
package com.ralvedex.doctor.Main.Adapter.base;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;

import java.util.ArrayList;
import java.util.List;

public class ListBaseLayout extends BaseLayout {
	private static final int REQUEST_CODE = 0x0110;
	private List<ItemData> items = new ArrayList<>();
	private ListView listView;
	private ItemAdapter adapter;
	private SwipeRefreshLayout refreshLayout;
	private PagingListener listener;
	/**
	 * Row that triggered the last loadNextPage, so the same row does not fire again; a refresh
	 * resets it to 0.
	 */
	private int loadingPosition;
    
	public ListBaseLayout(Context context, List<ItemData> items, PagingListener pagingListener) {
		super(context);
		this.items = items;
		this.listener = pagingListener;
	}

	@Override
	public void loadData() {
        setContentView(R.layout.activity_listbase);
        listView = (ListView) findViewById(R.id.id_listview);
		refreshLayout = (SwipeRefreshLayout)findViewById(R.id.id_swipe_ly);
		refreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, android.R.color.holo_red_light); 
        // The adapter binds its own scroll listener here, but setupScrollListener runs afterwards
        // and replaces it on the ListView.
        adapter = new ItemAdapter(context, items, listView);
        listView.setAdapter(adapter);
        
        setupScrollListener();
        setupRefresh();
	}

	/**
	 * Call only after loadData, because the adapter is created there.
	 */
	public void setDatas(List<ItemData> items) {
		this.items = items;
	    adapter.setItems(items);
		adapter.notifyDataSetChanged();

	}

	public void stopRefreshing() {
		// Does nothing until loadData has created the refresh layout.
		if(refreshLayout != null)
			refreshLayout.setRefreshing(false);
	}

	/**
     * 下拉刷新
     */
	private void setupRefresh() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				if(listener == null){
					return;
				}
				loadingPosition = 0;
				listener.refresh();
				
			}
		});

	}

	/**
     * 滚动到底部的加载项时加载下一页
     */
	private void setupScrollListener() {
		if(listView != null){
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				private int scrollState = -1;
				private int firstVisibleItem;
				private int lastVisibleItem;
				private int totalItemCount;
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

					this.scrollState = scrollState;
					
					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
						// Example: 20 rows with rows 15 to 19 visible gives lastVisibleItem 19,
						// which equals 20 - 1, so the bottom has been reached.
						if(lastVisibleItem == totalItemCount - 1){
							// Settling again on the same bottom row does nothing until the list
							// grows or a refresh resets the marker.
							if(ListBaseLayout.this.loadingPosition == lastVisibleItem){
								return;
							}
							
							// totalItemCount comes from the ListView while items is this layout's
							// own list, so the index is checked against both.
							if(lastVisibleItem < 0 || items == null || lastVisibleItem >= items.size()){
								return;
							}
							
							if(items.get(lastVisibleItem) instanceof ProgressItemData){
								if(listener == null){
									return;
								}
								loadingPosition = lastVisibleItem;
								listener.loadNextPage();
							}
						}
					}
					
					
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					this.firstVisibleItem = firstVisibleItem;
					// Inclusive index of the last visible row, unlike the adapter's exclusive end.
					lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
					this.totalItemCount = totalItemCount;
				}
			});
		}
		

	}

	

}

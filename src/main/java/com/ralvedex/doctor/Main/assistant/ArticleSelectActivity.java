/*
 * Lets the user pick one article from a paged, searchable list and send it to the children whose
 * ids arrived in the "childIds" extra. loadArticles drives every fetch: the first load, swipe
 * refresh, each edit in the search box, and scroll-to-bottom paging all call it. Page 1 rebuilds
 * the rows and later pages append to them. The chosen article id is kept in selectedDicId, which
 * survives reloads so the matching row stays marked. The right button posts that id with the child
 * ids, sets RESULT_OK and finishes.
 */
package com.ralvedex.doctor.Main.assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.ArticleBeam;
import com.ralvedex.doctor.Main.Adapter.base.ItemAdapter;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.ProgressItemData;
import com.ralvedex.doctor.Main.listitem.ArticleSelectData;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleSelectActivity extends BaseActivity {
    private ListView listView;
    private RelativeLayout contentLayout;
    private EditText searchEdit;
    private String keyword;
    private Pager pager;
    private com.ralvedex.doctor.Main.Adapter.base.ItemAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Rows backing the adapter: article rows, plus one ProgressItemData at the end while the
     * server reports more pages.
     */
    private List<ItemData> items = new ArrayList<>();
    private int pendingIndex = -1;
    /**
     * -1 means nothing is chosen; btnRightClick refuses to send in that state.
     */
    private int selectedDicId = -1;

    private ImageView emptyView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_select);

        setTitle("选择推送知识");
        getBtnRight().setText("发送");
        bindViews();
        readIntent();
        setupListeners();

        // The first page uses the search box's current text, trimmed, as the keyword.
        loadArticles(1,true,searchEdit.getText().toString().trim());
    }

    private void setupListeners() {
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        setupScrollListener();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1 without the dialog and resets loadingPage so the bottom-of-list
                // trigger can fire again for the new list.
                loadArticles(1,false,searchEdit.getText().toString().trim());
                loadingPage = 0;
            }
        });

        listView.setEmptyView(emptyView);
        /* 监听数据 */
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Every edit reloads page 1 with the raw text, untrimmed unlike the other callers,
                // and resets loadingPage for the same reason as refresh.
                loadArticles(1,true,str);
                loadingPage = 0;
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch posts a message that hides the keyboard 200 ms later; returning false
                // leaves scrolling and clicks to the list itself.
                Handler handler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        hideKeyboard();
                    }

                };
                handler.sendEmptyMessageDelayed(1, 200);
                return false;
            }

        });

    }


    /**
     * 上拉加载
     */
    private int loadingPage;//请求加载页面数据的页面0开始不相等就加载
    /**
     * loadingPage holds the row index of the placeholder that last triggered a load. A new page is
     * requested only when the last visible index differs from it, so settling at the same bottom
     * twice does not fetch the same page twice. Page-1 reloads reset it to 0.
     */
    private void setupScrollListener() {
        if (listView != null) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                private int totalCount,firstVisible,lastVisible;
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                        // The list is at the bottom when the last visible position is the final
                        // index. Example: 21 rows with rows 12 to 20 showing gives lastVisible 20,
                        // which equals 21 - 1.
                        boolean isBottom =  lastVisible==totalCount-1;//判断最后一条视图是不是显示
                        if(isBottom&&loadingPage!=lastVisible)	{//最后一条视图显示了并且和上次请求加载的页面数不相等就加载

                            // Positions that do not fall inside items end the check without
                            // loading.
                            if(lastVisible<0||items==null||lastVisible>=items.size())
                                return;

                            ItemData item = items.get(lastVisible);
                            // Only the placeholder row triggers paging, so once the last page
                            // arrives without one, scrolling stops loading.
                            if(item instanceof ProgressItemData){//如果是进度加载项就加载下一页数据
                                loadingPage = lastVisible;
                                loadArticles(pager.getNextPageNo(),false,searchEdit.getText().toString().trim());
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    firstVisible = firstVisibleItem;
                    // Example: firstVisibleItem 12 with 9 visible rows gives lastVisible 20.
                    lastVisible = firstVisible+visibleItemCount-1;
                    totalCount = totalItemCount;
                }
            });
        }
    }


    private void loadArticles(final int pageNo, boolean needProgress, String keyword) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("pageNo",String.valueOf(pageNo));
        params.put("doctorId",DocApplication.doctorId);
        params.put("secretKey",DocApplication.secretKey);
        params.put("typeId",typeId);
        // The keyword is URL-encoded as UTF-8 before it goes into params; if encoding throws,
        // searchKey is left out.
        if(keyword!=null){
            try {
                params.put("searchKey", URLEncoder.encode(keyword,"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(needProgress)
            showProgress("数据加载中，请稍等...");
        RequestSender.getInstance().get(ApiPaths.READING_HABIT_PUSHINFO_DIC_LIST, params, new ResultHandler(){
            @Override
            public void networkEnd(JSONObject jsonObject) {
                hiddenProgress();
                contentLayout.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                // Replaced on every success; the scroll listener reads getNextPageNo from it for
                // the next request.
                pager = new Pager();
                JsonUtil.fillFromJson(pager, jsonObject.optJSONObject("pager"));

                JSONArray array = jsonObject.optJSONArray("list");
                if(pageNo==1){
                    items.clear();
                    // An empty first page redraws with no rows so the list's empty view shows, and
                    // returns before the loop and placeholder step.
                    if(array==null||array.length()==0){
                        refreshAdapter();
                        return;
                    }
                }else{
                    // On later pages the trailing placeholder from the previous load is dropped
                    // before new rows are appended.
                    if(items.size()>0){
                        items.remove(items.size()-1);
                    }
                }
                for(int i=0,size=array.length();i<size;i++){
                    JSONObject obj = array.optJSONObject(i);
                    // Each row is parsed with Gson; a row whose dicId equals selectedDicId starts
                    // out selected, so a choice survives searching and paging.
                    ArticleBeam article = new Gson().fromJson(obj.toString(),ArticleBeam.class);
                    if(article.getDicId()==selectedDicId){
                        article.setSelected(true);
                    }
                    // i is the index within this response's array, so it restarts at 0 on every
                    // page.
                    items.add(new ArticleSelectData(i,article,new ArticleSelectData.ItemSelectListener() {
                        @Override
                        public void select(int dicId) {
                            // Selection is single-choice: exactly the rows with the chosen dicId
                            // are marked, every other loaded row is cleared, and then the list
                            // redraws.
                            selectedDicId = dicId;
                            for(ItemData itemData:items){
                                if(itemData instanceof ArticleSelectData){
                                    ArticleBeam article = ((ArticleSelectData) itemData).article;
                                    if(article.getDicId()==selectedDicId){
                                        article.setSelected(true);
                                    }else{
                                        article.setSelected(false);
                                    }

                                }
                            }
                            refreshAdapter();
                        }
                    }));
                }

                if(pager.isHaveNextPage()){
                    items.add(new ProgressItemData("数据加载中，请稍等..."));
                }
                refreshAdapter();
            }

            @Override
            public void networkFail(String code, String message) {
                // A failure stops both spinners and redraws; the no-network tips appear only when
                // no rows are loaded and the code is "nonetwork".
                hiddenProgress();
                refreshAdapter();
                refreshLayout.setRefreshing(false);
                if(items.size()==0){
                    if("nonetwork".equals(code)){
                        showNoNetworkTips();
                        return;
                    }
                }
            }
        });
    }
    /**
     * Sent as typeId with every list request; bindViews fills it from the "typeId" extra before
     * the first load.
     */
    private String typeId;
    private void readIntent() {
        Intent intent = getIntent();

    }

    private void bindViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.article_layout);
        searchEdit = (EditText) findViewById(R.id.search_et);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipRefresh_layout);
        listView = (ListView) findViewById(R.id.article_listview);
        emptyView = (ImageView) findViewById(R.id.empty_view);
        typeId = getIntent().getStringExtra("typeId");
        // Swipe-to-refresh starts disabled, so the pull gesture does nothing until it is enabled.
        refreshLayout.setEnabled(false);
    }
    /******************** 键盘操作 *****************************/

    /** 隐藏键盘 */
    public void hideKeyboard() {
        // Hiding needs the focused view's window token, so nothing happens when no view has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** 显示键盘 */
    public void showKeyboard(){
        //打开软键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(
                Context.INPUT_METHOD_SERVICE
        );
        imm.showSoftInput(this.getCurrentFocus(),
                InputMethodManager.SHOW_IMPLICIT );


    }
    /**
     * The adapter is created and attached on the first redraw; later calls only hand it the same
     * items list again.
     */
    public void refreshAdapter(){
        if(adapter==null){
            adapter = new com.ralvedex.doctor.Main.Adapter.base.ItemAdapter(this);
            listView.setAdapter(adapter);
        }
        adapter.setItems(items);
    }

    @Override
    protected void btnRightClick() {
        Map<String,String> params = new HashMap<String,String>();
        params.put("doctorId",DocApplication.doctorId);
        params.put("secretKey",DocApplication.secretKey);
        // Sending needs a chosen article; without one, a toast is shown and no request is made.
        if(selectedDicId==-1){
            SingleToast.show("请选择推送文章");
            return;
        }
        params.put("dicId",String.valueOf(selectedDicId));
        // childIds is the comma-joined id string built by the previous screen.
        params.put("childIds",getIntent().getStringExtra("childIds"));
        showProgress("数据加载中，请稍等");
        RequestSender.getInstance().post(ApiPaths.SEND_DIC_FOR_READING_HABIT, params, new ResultHandler(){
            @Override
            public void networkEnd(JSONObject jsonObject) {
                SingleToast.show("推送成功");
                hiddenProgress();
                // RESULT_OK tells AssistantPushKnowledgeActivity, which started this screen for
                // REQUEST_FINISH, to finish as well.
                ArticleSelectActivity.this.setResult(RESULT_OK);
                finish();
            }

            @Override
            public void networkFail(String code, String message) {
                super.networkFail(code, message);
                hiddenProgress();
            }
        });
    }
}

/*
 * Adapter that turns a list of ItemData into rows, choosing a concrete BaseItemView subclass from
 * each item's type code. getView reuses a recycled view only when the type stored in its tag
 * matches the item's type; otherwise it builds a new one. In both cases the item is then handed to
 * setData. The adapter holds the list by reference, and setItems replaces it and refreshes the
 * ListView. An optional scroll listener records the scroll state and visible range into fields.
 */
package com.ralvedex.doctor.Main.Adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralvedex.doctor.Main.listitem.AddMessageItemView;
import com.ralvedex.doctor.Main.listitem.AppFileInfoItemView;
import com.ralvedex.doctor.Main.listitem.AssessmentHistoryItem;
import com.ralvedex.doctor.Main.listitem.ChildItem;
import com.ralvedex.doctor.Main.listitem.ChildListItem;
import com.ralvedex.doctor.Main.listitem.ChildManagementView;
import com.ralvedex.doctor.Main.listitem.ChildSelectView;
import com.ralvedex.doctor.Main.listitem.ChildStatisticsView;
import com.ralvedex.doctor.Main.listitem.DailyFeedingRecordItemView;
import com.ralvedex.doctor.Main.listitem.DoctorHeadItem;
import com.ralvedex.doctor.Main.listitem.DoctorTeamItem;
import com.ralvedex.doctor.Main.listitem.EstimatedChildView;
import com.ralvedex.doctor.Main.listitem.FeedbackItemView;
import com.ralvedex.doctor.Main.listitem.FeedbackReplyView;
import com.ralvedex.doctor.Main.listitem.FollowUpGroupView;
import com.ralvedex.doctor.Main.listitem.FollowupResultItem;
import com.ralvedex.doctor.Main.listitem.FreeQuestionItem;
import com.ralvedex.doctor.Main.listitem.GrowthRecordItem;
import com.ralvedex.doctor.Main.listitem.GuideItem;
import com.ralvedex.doctor.Main.listitem.GuideItemView;
import com.ralvedex.doctor.Main.listitem.HealthReportItem;
import com.ralvedex.doctor.Main.listitem.HospitalizationInfoItem;
import com.ralvedex.doctor.Main.listitem.IncomeItem;
import com.ralvedex.doctor.Main.listitem.IncomeStaticsItem;
import com.ralvedex.doctor.Main.listitem.IncomeStatisticsView;
import com.ralvedex.doctor.Main.listitem.ItemViewCallBackCons;
import com.ralvedex.doctor.Main.listitem.ItemViewPrematurePhoneRecord;
import com.ralvedex.doctor.Main.listitem.MedicationRecordView;
import com.ralvedex.doctor.Main.listitem.MessageItemView;
import com.ralvedex.doctor.Main.listitem.NextVisitView;
import com.ralvedex.doctor.Main.listitem.PhoneQuestionItem;
import com.ralvedex.doctor.Main.listitem.PictureQuestionView;
import com.ralvedex.doctor.Main.listitem.ProgressItemView;
import com.ralvedex.doctor.Main.listitem.ReadingHabitStatView;
import com.ralvedex.doctor.Main.listitem.ReadingHabitTypeView;
import com.ralvedex.doctor.Main.listitem.SpecialistKnowledgeItemView;
import com.ralvedex.doctor.Main.listitem.SummaryItem;
import com.ralvedex.doctor.Main.listitem.SummaryItemView;
import com.ralvedex.doctor.Main.listitem.SystemInfoView;
import com.ralvedex.doctor.Main.listitem.SystemMessageItemView;
import com.ralvedex.doctor.Main.listitem.TeamImItem;
import com.ralvedex.doctor.Main.listitem.TitleItemView;
import com.ralvedex.doctor.Main.listitem.VoiceGuideItemView;
import com.ralvedex.doctor.Main.listitem.ArticleSelectItem;

import java.util.List;

public class ItemAdapter extends BaseAdapter {
    private Context context;
    private List<ItemData> items;
    /**
     * Index one past the last visible row (first plus visible count), updated by the scroll
     * listener.
     */
    private int lastVisibleItem;
    /**
     * Index of the first visible row, as last reported by the scroll listener.
     */
    private int firstVisibleItem;
    //0:SCROLL_STATE_IDLE;1:SCROLL_STATE_TOUCH_SCROLL;2:SCROLL_STATE_FLING
    private int scrollState = -1;

    /**
     * Leaves items null until setItems is called; getCount then reports 0, and no scroll listener
     * is bound.
     */
    public ItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is stored by reference, so changes the caller makes to it show after the next
     * notifyDataSetChanged.
     */
    public ItemAdapter(Context context, List<ItemData> items, ListView listView) {
        this.context = context;
        this.items = items;
        bindScrollListener(listView);
    }

    public void setItems(List<ItemData> items){
        this.items = items;
        // Makes the ListView requery getCount and rebuild its visible rows from the new list.
        notifyDataSetChanged();
    }

    public List<ItemData> getItems(){
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ItemData getItemAt(int position) {
        // Returns null when the list is null or the position is at or beyond its size; for
        // example, position 5 in a 5-item list.
        if(items != null && position < items.size()){
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps one recycler pool per view type and requires each getItemViewType result
        // to lie between 0 and this count minus 1. With 44, codes 0 to 43 are valid.
        return ItemType.VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The byte type code doubles as the view-type index, so codes must stay dense from 0. A
        // non-null item is expected at the position.
        return getItemAt(position).getType();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A position with no item returns the recycled view unchanged.
        ItemData item = getItemAt(position);
        if(item == null)
            return view;

        // New views are tagged with their type code so that later recycles can check whether they
        // fit.
        if(view == null){
            view = createItemView(item);
            view.setTag(item.getType());
        }else{
            // The tag holds the Byte boxed by setTag and unboxes back to byte here. Example: a
            // recycled PICTURE_ITEM view (8) offered for a PHONE_ITEM row (9) is dropped and a
            // PhoneQuestionItem is built. Reused or new, the view is then rebound through setData,
            // because a recycled view still shows its previous row.
            byte type = (byte)view.getTag();
            if(type != item.getType()){
                view = createItemView(item);
                view.setTag(item.getType());
            }
        }

        ((BaseItemView)view).setData(item);
        return view;
    }

    /**
     * Maps each type code to a fresh row view built with the adapter's context. Codes with no case
     * fall to default and yield null.
     */
    private View createItemView(ItemData data){
        View view = null;
        // Adding a new row type needs a constant in ItemType, a case here and a VIEW_TYPE_COUNT
        // raised to cover it.
        switch (data.getType()) {
            case ItemType.PROGRESS_ITEM:
                view = new ProgressItemView(context);
                break;
            case ItemType.INCOME_STATISTICS_ITEM:
                view = new IncomeStatisticsView(context);
                break;
            case ItemType.INCOME_STATICS_ITEM:
                view = new IncomeStaticsItem(context);
                break;
            case ItemType.FEEDBACK_ITEM:
                view = new FeedbackItemView(context);
                break;
            case ItemType.SYSTEM_MESSAGE:
                view = new SystemMessageItemView(context);
                break;
            case ItemType.CHILD_ITEM:
                view = new ChildListItem(context);
                break;
            case ItemType.FEEDBACK_REPLY_ITEM:
                view = new FeedbackReplyView(context);
                break;
            case ItemType.INCOME_ITEM:
                view = new IncomeItem(context);
                break;
            case ItemType.PICTURE_ITEM:
                view = new PictureQuestionView(context);
                break;
            case ItemType.PHONE_ITEM:
                view = new PhoneQuestionItem(context);
                break;
            case ItemType.FREE_ITEM:
                view = new FreeQuestionItem(context);
                break;
            case ItemType.FOLLOW_UP_ITEM:
                view = new FollowUpGroupView(context);
                break;
            case ItemType.SYSTEM_INFO:
                view = new SystemInfoView(context);
                break;
            case ItemType.CHILD_MANA_ITEM:
                view = new ChildManagementView(context);
                break;
            case ItemType.GUIDE_TYPE:
                view = new GuideItem(context);
                break;
            case ItemType.SUMMARY_TYPE:
                view = new SummaryItemView(context);
                break;
            case ItemType.FOLLOWUP_RESULT_TYPE:
                view = new FollowupResultItem(context);
                break;
            case ItemType.BABY_FEEDING:
                view = new DailyFeedingRecordItemView(context);
                break;
            case ItemType.MEDICATION:
                view = new MedicationRecordView(context);
                break;
            case ItemType.USERINFO:
                view = new DoctorHeadItem(context);
                break;
            case ItemType.TITLE_TYPE:
                view = new TitleItemView(context);
                break;
            case ItemType.CHILD_TYPE:
                view = new ChildItem(context);
                break;
            case ItemType.TEAM_TYPE:
                view = new DoctorTeamItem(context);
                break;
            case ItemType.REPORT_TYPE:
                view = new HealthReportItem(context);
                break;
            case ItemType.NEXTVISIT_TYPE:
                view = new NextVisitView(context);
                break;
            case ItemType.GROWTH_TYPE:
                view = new GrowthRecordItem(context);
                break;
            case ItemType.SPECIALIST_TYPE:
                view = new SpecialistKnowledgeItemView(context);
                break;
            case ItemType.VOICE_GUIDE_TYPE:
                view = new VoiceGuideItemView(context);
                break;
            case ItemType.TEAM_IM_TYPE:
                view = new TeamImItem(context);
                break;
            case ItemType.HOSPITAL_INFO_TYPE:
                view = new HospitalizationInfoItem(context);
                break;
            case ItemType.SUMMARY_ITEM_TYPE:
                view = new SummaryItem(context);
                break;
            case ItemType.ASSESSMENT_HISTORY_TYPE:
                view = new AssessmentHistoryItem(context);
                break;
            case ItemType.GUIDE_ITEM:
                view = new GuideItemView(context);
                break;
            case ItemType.MESSAGE_TYPE:
                view = new MessageItemView(context);
                break;
            case ItemType.ADD_MESSAGE_TYPE:
                view = new AddMessageItemView(context);
                break;
            case ItemType.CHILD_STATISTICS_TYPE:
            	view = new ChildStatisticsView(context);
            	break;
            case ItemType.CHILD_SELECT_TYPE:
            	view = new ChildSelectView(context);
            	break;
            case ItemType.READING_HABITAT_STAT_TYPE:
            	view = new ReadingHabitStatView(context);
            	break;
            case ItemType.ARTICLE_SELECT_TYPE:
            	view = new ArticleSelectItem(context);
            	break;
            case ItemType.READING_HABITAT_TYPE:
            	view = new ReadingHabitTypeView(context);
            	break;
            case ItemType.APP_FILE_INFO:
                view = new AppFileInfoItemView(context);
                break;
            case ItemType.PREMATURE_PHONE_RECORD:
                view = new ItemViewPrematurePhoneRecord(context);
                break;
            case ItemType.ESTIMATED_CHILD:
                view = new EstimatedChildView(context);
                break;
            case ItemType.CALLBACK_CONS:
                view = new ItemViewCallBackCons(context);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * 绑定滚动事件
     */
    public void bindScrollListener(ListView listView) {
        // A null ListView leaves nothing bound.
        if(listView != null){
            // ListView holds a single scroll listener, so a later setOnScrollListener on the same
            // list replaces this one.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Takes AbsListView's scroll-state constants, as noted on the field; -1
                    // remains until the first change is reported.
                    ItemAdapter.this.scrollState = scrollState;
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    ItemAdapter.this.firstVisibleItem = firstVisibleItem;
                    // Exclusive end: first row 10 with 5 visible gives 15, whereas ListBaseLayout
                    // computes the inclusive 14.
                    ItemAdapter.this.lastVisibleItem = ItemAdapter.this.firstVisibleItem
                            + visibleItemCount;
                }
            });
        }

    }
}

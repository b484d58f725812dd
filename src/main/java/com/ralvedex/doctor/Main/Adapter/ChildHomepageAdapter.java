/*
 * Drives a ListView page for one child. Row 0 is a header with the child's profile and action
 * buttons, the rows after it show feeding, medication and growth records, and the last row lists
 * birth or basic information. getCount and getItemViewType map each position to one of five row
 * types. getView then inflates or reuses the layout for that type and hands its view holder to the
 * matching bind method. All bind methods read the shared child, records, birthInfoList and orderId
 * fields and the mode flags set by the constructor. Most button handlers start another activity
 * with the child id, and several first refuse with a toast once the child's service has ended.
 */
package com.ralvedex.doctor.Main.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.ChildInfo;
import com.ralvedex.doctor.Bean.FeedMedicationRecord;
import com.ralvedex.doctor.Bean.ReceiverBeam;
import com.ralvedex.doctor.Main.Child.AddLightChildGuideActivity;
import com.ralvedex.doctor.Main.Child.ChildConsRecordActivity;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.Child.DiseaseManagerListActivity;
import com.ralvedex.doctor.Main.Child.Followup.FollowUpInformationActivity;
import com.ralvedex.doctor.Main.Child.Followup.FollowUpListActivity;
import com.ralvedex.doctor.Main.Child.Followup.FollowUpProgramActivity;
import com.ralvedex.doctor.Main.Child.HealthyReportIndexActivity;
import com.ralvedex.doctor.Main.Child.HospitalizationInforActivity;
import com.ralvedex.doctor.Main.Child.LightChildHealthFileActivity;
import com.ralvedex.doctor.Main.Child.LightGrowthDevelopmentAcitivity;
import com.ralvedex.doctor.Main.Child.MoreDailyFeedingRecordActivity;
import com.ralvedex.doctor.Main.Child.MoreGrowthRecordActivity;
import com.ralvedex.doctor.Main.Child.MoreMedicationRecordActivity;
import com.ralvedex.doctor.Main.Child.Summary.PictureSize;
import com.ralvedex.doctor.Main.Child.Summary.SummaryActitiy;
import com.ralvedex.doctor.Main.Child.consult.PrematureConsultRecordActivity;
import com.ralvedex.doctor.Main.GeneralWebActivity;
import com.ralvedex.doctor.Main.IM.Group.GroupIMDetailActivity;
import com.ralvedex.doctor.Main.IM.IMDetailActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.WebActivity;
import com.ralvedex.doctor.Main.assistant.AssistantPushKnowledgeActivity;
import com.ralvedex.doctor.Main.assistant.LatestIdentifyUserActivity;
import com.ralvedex.doctor.dialog.PhotoDialog;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.util.LabelViewFactory;
import com.ralvedex.doctor.util.SingleToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bind methods set visibility, text and click listeners on every call. ListView hands back
 * recycled row views of the same type, and these still keep whatever an earlier position left on
 * them.
 */
public class ChildHomepageAdapter extends BaseAdapter {

    /**
     * Record rows in display order. Index i is shown at list position i + 1 because position 0 is
     * the header. getRecordType picks the row layout: 1 is feed, 2 is medication, and any other
     * value is growth.
     */
    private List<FeedMedicationRecord> records;
    /**
     * The child this page shows. Its type string (normal, prematureBaby or growingDevelopment)
     * decides which header buttons are visible and where several of them lead.
     */
    private ChildInfo child;
    /**
     * Key/value maps for the footer row. It may be null or empty; bindBirthInfo then hides the
     * footer section.
     */
    private List<Map<String, Object>> birthInfoList;
    private boolean assistantMode = false;//长护的助理模式
    private Context context;

    /**
     * Row type ids. They are also the values getItemViewType returns, so they must stay within 0
     * to getViewTypeCount() - 1. TYPE_HEADER is also compared directly with position 0.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_FEED_RECORD = 2;
    private static final int TYPE_MEDICATION_RECORD = 3;
    private static final int TYPE_GROWTH_RECORD = 4;

    /**
     * When true, the header hides functionsLayout and the follow-up button whatever the child
     * type.
     */
    private boolean hideFunctions = false;
    /**
     * Order id from the caller. It is used as the questionId for the one-to-one chat and the
     * groupId for the group chat, and it is passed on to the guide and follow-up plan screens.
     */
    private String orderId;
    private List<Map<String, Object>> extraInfo;
    /**
     * Read only by the make-follow-up-plan button. True opens the plan screen; false finishes the
     * hosting activity instead.
     */
    private boolean finishOnBack = true;
    /**
     * Decides the consulting record button on its own. For premature babies it also gives the
     * follow-up button a first visibility, which is set again at the end of bindHeader.
     */
    private boolean showConsultButton = true;
    /**
     * Controls the hospitalization record button for premature babies. It stays false unless the
     * longest constructor is used, because no other constructor sets it.
     */
    private boolean showPersonalizedGuide;

    /**
     * Shortest form. assistantMode stays false, finishOnBack and showConsultButton stay true, and
     * showPersonalizedGuide stays false. The lists are stored by reference, so changes the caller
     * makes to them show up the next time ListView asks for counts or views.
     */
    public ChildHomepageAdapter(Context context, ChildInfo child, List<Map<String, Object>> birthInfoList, List<FeedMedicationRecord> records,
                                String orderId, List<Map<String, Object>> extraInfo, boolean hideFunctions) {
        this.context = context;
        this.child = child;
        this.birthInfoList = birthInfoList;
        this.records = records;
        this.orderId = orderId;
        this.hideFunctions = hideFunctions;
        this.extraInfo = extraInfo;
    }

    /**
     * Same as the shortest form plus assistantMode. It switches growingDevelopment children to the
     * assistant button set and makes the follow-up button push knowledge instead of opening chat.
     */
    public ChildHomepageAdapter(Context context, ChildInfo child, List<Map<String, Object>> birthInfoList, List<FeedMedicationRecord> records,
                                String orderId, List<Map<String, Object>> extraInfo, boolean hideFunctions, boolean assistantMode) {
        this.context = context;
        this.child = child;
        this.birthInfoList = birthInfoList;
        this.records = records;
        this.orderId = orderId;
        this.hideFunctions = hideFunctions;
        this.assistantMode = assistantMode;
        this.extraInfo = extraInfo;
    }

    /**
     * Adds finishOnBack. Passing false makes the make-follow-up-plan button finish the hosting
     * activity, so the context must then be an Activity or the cast throws ClassCastException.
     */
    public ChildHomepageAdapter(Context context, ChildInfo child, List<Map<String, Object>> birthInfoList, List<FeedMedicationRecord> records,
                                String orderId, List<Map<String, Object>> extraInfo, boolean hideFunctions, boolean assistantMode, boolean finishOnBack) {
        this.context = context;
        this.child = child;
        this.birthInfoList = birthInfoList;
        this.records = records;
        this.orderId = orderId;
        this.hideFunctions = hideFunctions;
        this.assistantMode = assistantMode;
        this.finishOnBack = finishOnBack;
        this.extraInfo = extraInfo;
    }

    /**
     * Adds showConsultButton, which controls the consulting record button and the first visibility
     * given to the premature-baby follow-up button.
     */
    public ChildHomepageAdapter(Context context, ChildInfo child, List<Map<String, Object>> birthInfoList, List<FeedMedicationRecord> records,
                                String orderId, List<Map<String, Object>> extraInfo, boolean hideFunctions, boolean assistantMode, boolean finishOnBack, boolean showConsultButton) {
        this.context = context;
        this.child = child;
        this.birthInfoList = birthInfoList;
        this.records = records;
        this.orderId = orderId;
        this.hideFunctions = hideFunctions;
        this.assistantMode = assistantMode;
        this.finishOnBack = finishOnBack;
        this.extraInfo = extraInfo;
        this.showConsultButton = showConsultButton;
    }

    /**
     * Full form, and the only one that sets showPersonalizedGuide.
     */
    public ChildHomepageAdapter(Context context, ChildInfo child, List<Map<String, Object>> birthInfoList, List<FeedMedicationRecord> records,
                                String orderId, List<Map<String, Object>> extraInfo, boolean hideFunctions, boolean assistantMode, boolean finishOnBack, boolean showConsultButton, boolean showPersonalizedGuide) {
        this.context = context;
        this.child = child;
        this.birthInfoList = birthInfoList;
        this.records = records;
        this.orderId = orderId;
        this.hideFunctions = hideFunctions;
        this.assistantMode = assistantMode;
        this.finishOnBack = finishOnBack;
        this.extraInfo = extraInfo;
        this.showConsultButton = showConsultButton;
        this.showPersonalizedGuide = showPersonalizedGuide;
    }

    @Override
    public int getCount() {
        // One header row, one row per record and one footer row. Example: three records give five
        // rows with the footer at position 4. An empty list still gives the header at 0 and the
        // footer at 1.
        return records.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Rows have no separate item object. The position itself is returned, and the bind methods
        // read records directly by position - 1.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Five layouts, one per TYPE_ constant. ListView keeps a separate recycle pool per type,
        // so the tag cast in getView always meets the holder class made for that layout.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order: header at 0, then footer at records.size() + 1, then the record at
        // position - 1. Example: record types [1, 2, 5] give header, feed, medication, growth and
        // footer for positions 0 to 4.
        if (position == TYPE_HEADER) {
            return TYPE_HEADER;
        } else if (position == records.size() + 1) {
            return TYPE_FOOTER;
        } else if (records.size() > 0) {
            return records.get(position - 1).getRecordType() == 1 ? TYPE_FEED_RECORD :
                    (records.get(position - 1).getRecordType() == 2 ? TYPE_MEDICATION_RECORD : TYPE_GROWTH_RECORD);
        } else {
            return TYPE_FEED_RECORD;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dispatch on the row type. Each case reuses convertView when it is non-null, because
        // ListView only passes back a view of the same type, whose tag is the holder made for that
        // layout.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                HeaderViewHolder header;
                // First use of this row view. It is inflated without being attached (ListView
                // attaches it), and the holder goes into the tag so the findViewById lookups run
                // once per view, not once per bind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_child_homepage_header, parent, false);
                    header = new HeaderViewHolder(convertView);
                    convertView.setTag(header);
                } else {
                    header = (HeaderViewHolder) convertView.getTag();
                }
                bindHeader(header);
                break;
            case TYPE_FOOTER:
                BirthInfoViewHolder birthInfo;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_child_homepage_footer, parent, false);
                    birthInfo = new BirthInfoViewHolder(convertView);
                    convertView.setTag(birthInfo);
                } else {
                    birthInfo = (BirthInfoViewHolder) convertView.getTag();
                }
                bindBirthInfo(birthInfo);
                break;
            case TYPE_FEED_RECORD:
                FeedRecordViewHolder feedRecord;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_child_homepage_content_daily_feed_record, parent, false);
                    feedRecord = new FeedRecordViewHolder(convertView);
                    convertView.setTag(feedRecord);
                } else {
                    feedRecord = (FeedRecordViewHolder) convertView.getTag();
                }
                bindFeedRecord(position, feedRecord);
                break;
            case TYPE_MEDICATION_RECORD:
                MedicationRecordViewHolder medicationRecord;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_child_homepage_content_medication_record, parent, false);
                    medicationRecord = new MedicationRecordViewHolder(convertView);
                    convertView.setTag(medicationRecord);
                } else {
                    medicationRecord = (MedicationRecordViewHolder) convertView.getTag();
                }
                bindMedicationRecord(position, medicationRecord);
                break;
            case TYPE_GROWTH_RECORD:
                GrowthRecordViewHolder growthRecord;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_child_homepage_content_growth_record, parent, false);
                    growthRecord = new GrowthRecordViewHolder(convertView);
                    convertView.setTag(growthRecord);
                } else {
                    growthRecord = (GrowthRecordViewHolder) convertView.getTag();
                }
                bindGrowthRecord(position, growthRecord);

                break;
        }

        return convertView;
    }

    private void bindGrowthRecord(int position, GrowthRecordViewHolder holder) {
        // Position p shows record p - 1 because row 0 is the header.
        final FeedMedicationRecord record = records.get(position - 1);
        //根据前一个item显示分类
        if (position == 1) {
            // A section heading shows only where the record type changes from the previous row.
            // Example: types [1, 1, 3] show the heading at positions 1 and 3 and hide it at 2.
            // Every branch sets visibility, since a recycled row may hold the opposite state.
            holder.headerLayout.setVisibility(View.VISIBLE);
        } else if (records.size() > 1 && record.getRecordType() == records.get(position - 2).getRecordType()) {//前一个item和当前item为同类型的record
            holder.headerLayout.setVisibility(View.GONE);
        } else {
            holder.headerLayout.setVisibility(View.VISIBLE);
        }
        // Tapping the section heading opens the full growth record list for this child.
        holder.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(MoreGrowthRecordActivity.getStartIntent(context, child.getChildId(), false));
            }
        });
        //每日喂养记录logo
        holder.headerTitle.setText(R.string.title_growth_record);
        holder.headerIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_daily_feeding_record));
        // Title and description come straight from the record.
        holder.growthTitle.setText(record.getTitle());
        holder.growthDesc.setText(record.getDesc());
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes the click without further action
            }
        });
    }

    private void bindMedicationRecord(int position, MedicationRecordViewHolder holder) {
        // Same lookup and heading rule as the growth row, comparing with the record before this
        // one.
        final FeedMedicationRecord record = records.get(position - 1);
        //根据前一个item显示分类
        if (position == 1) {
            holder.headerLayout.setVisibility(View.VISIBLE);
        } else if (records.size() > 1 && record.getRecordType() == records.get(position - 2).getRecordType()) {//前一个item和当前item为同类型的record
            holder.headerLayout.setVisibility(View.GONE);
        } else {
            holder.headerLayout.setVisibility(View.VISIBLE);
        }
        // Tapping the heading opens the full medication list for this child.
        holder.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(MoreMedicationRecordActivity.getStartIntent(context, false, child.getChildId()));
            }
        });
        //用药记录logo
        holder.headerTitle.setText(R.string.title_medication_record);
        holder.headerIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_medicine_recode));
        holder.medicationTitle.setText(record.getTitle());
        holder.medicationDesc.setText(record.getDesc());
        // The image strip hides entirely for a record with no pictures. getPicList must not return
        // null here, and it is read again several times below.
        holder.imagesLayout.setVisibility(record.getPicList().isEmpty() ? View.GONE : View.VISIBLE);
        // All four slots are hidden first, and the loop then shows one slot per picture. Without
        // this, a recycled row that showed four pictures would keep stale thumbnails for a record
        // with fewer.
        holder.firstImage.setVisibility(View.GONE);
        holder.secondImage.setVisibility(View.GONE);
        holder.thirdImage.setVisibility(View.GONE);
        holder.fourthImage.setVisibility(View.GONE);
        // Built fresh on each bind and captured by the click listeners below, so each listener
        // opens this record's pictures, not those of a row bound earlier. drawables gets one entry
        // per filled slot, at most four, while originalUrls gets one entry per picture.
        final List<Drawable> drawables = new ArrayList<>();
        final List<String> originalUrls = new ArrayList<>();
        for (int i = 0; i < record.getPicList().size(); i++) {
            // Each picture entry is cast to PictureSize: the small URL fills the thumbnail and the
            // original URL is kept for the full-size view.
            String url = ((PictureSize) record.getPicList().get(i)).small;
            originalUrls.add(((PictureSize) record.getPicList().get(i)).orginal);
            // Slot i shows picture i. Pictures past the fourth match no case, so they get no
            // thumbnail, though their original URL is still collected above.
            switch (i) {
                case 0:
                    holder.firstImage.setImageURI(Uri.parse(url));
                    holder.firstImage.setVisibility(View.VISIBLE);
                    drawables.add(holder.firstImage.getDrawable());
                    break;
                case 1:
                    holder.secondImage.setImageURI(Uri.parse(url));
                    holder.secondImage.setVisibility(View.VISIBLE);
                    drawables.add(holder.secondImage.getDrawable());
                    break;
                case 2:
                    holder.thirdImage.setImageURI(Uri.parse(url));
                    holder.thirdImage.setVisibility(View.VISIBLE);
                    drawables.add(holder.thirdImage.getDrawable());
                    break;
                case 3:
                    holder.fourthImage.setImageURI(Uri.parse(url));
                    holder.fourthImage.setVisibility(View.VISIBLE);
                    drawables.add(holder.fourthImage.getDrawable());
                    break;
            }
        }
        // Each thumbnail opens PhotoDialog at its own index into drawables and originalUrls. Slots
        // left hidden take no clicks, so a tapped slot has a picture behind it.
        holder.firstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PhotoDialog(context, drawables, originalUrls, 0).show();
            }
        });
        holder.secondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PhotoDialog(context, drawables, originalUrls, 1).show();
            }
        });
        holder.thirdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PhotoDialog(context, drawables, originalUrls, 2).show();
            }
        });
        holder.fourthImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PhotoDialog(context, drawables, originalUrls, 3).show();
            }
        });

    }

    private void bindFeedRecord(int position, FeedRecordViewHolder holder) {
        // Same heading rule as the other record rows, driven by the type of the record before this
        // one.
        final FeedMedicationRecord record = records.get(position - 1);
        //根据前一个item显示分类
        if (position == 1) {
            holder.headerLayout.setVisibility(View.VISIBLE);
        } else if (records.size() > 1 && record.getRecordType() == records.get(position - 2).getRecordType()) {//前一个item和当前item为同类型的record
            holder.headerLayout.setVisibility(View.GONE);
        } else {
            holder.headerLayout.setVisibility(View.VISIBLE);
        }
        // The heading leads to the full daily feeding list, the same screen the header's daily
        // feeding button opens.
        holder.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(MoreDailyFeedingRecordActivity.getStartIntent(context, false, child.getChildId()));
            }
        });
        //每日喂养记录logo
        holder.headerTitle.setText(R.string.title_daily_feed_record);
        holder.headerIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_daily_feeding_record));
        holder.feedTitle.setText(record.getTitle());
        holder.feedDesc.setText(record.getDesc());
        // Opens the detail page. The record id goes into a parameter map, RequestSender builds the
        // query text that follows the fixed from=android parameter, and GeneralWebActivity shows
        // the page under a fixed title.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("id", record.getId());
                String url = DocApplication.baseUrl + "/doctor/dailyFeedingRecordsDetail.xhtml?from=android" + RequestSender.buildQueryString(params);
                context.startActivity(GeneralWebActivity.createIntent(context, false, url, "喂养记录详情"));
            }
        });
    }

    private void bindBirthInfo(BirthInfoViewHolder birthInfo) {
        // The footer section shows only when there is at least one entry. Otherwise both its
        // layout and heading are hidden, leaving an empty footer row.
        if (birthInfoList != null && !birthInfoList.isEmpty()) {
            //birthInfo
            birthInfo.birthInfoLayout.setVisibility(View.VISIBLE);
            birthInfo.headerLayout.setVisibility(View.VISIBLE);
            birthInfo.headerLayout.setVisibility(View.VISIBLE);
            // The footer heading has no further screen behind it, so its more arrow stays hidden.
            birthInfo.headerMore.setVisibility(View.GONE);
            birthInfo.headerIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_birth_info));
            // Only children of type normal get the birth-information title. Every other type,
            // including a null type, gets the basic-information title.
            birthInfo.headerTitle.setText(!"normal".equals(child.getChildType()) ? "基本信息" : "出生信息");
            // Cleared before filling because the footer view is recycled. Without this, each
            // rebind would append another copy of every line.
            birthInfo.contentLayout.removeAllViews();
            for (Map<String, Object> aBirthInfoList : birthInfoList) {
                // An entry with a missing or empty key or value formats to an empty string and is
                // skipped, so it adds no blank line.
                String birthInfoItem = formatEntry(aBirthInfoList);
                if (birthInfoItem.isEmpty()) {
                    continue;
                }
                // Each entry becomes its own full-width TextView with small text and the
                // deep_color colour, added in list order.
                TextView birthInfoText = new TextView(context);
                birthInfoText.setPadding(com.yuntongxun.kitsdk.h.f.a(16.0F), com.yuntongxun.kitsdk.h.f.a(8.0F),
                        com.yuntongxun.kitsdk.h.f.a(16.0F), com.yuntongxun.kitsdk.h.f.a(8.0F));
                birthInfoText.setTextAppearance(context, R.style.TextAppearance_AppCompat_Small);
                birthInfoText.setTextColor(ContextCompat.getColor(context, R.color.deep_color));
                birthInfoText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                birthInfoText.setText(birthInfoItem);
                birthInfo.contentLayout.addView(birthInfoText);
            }
        } else {
            birthInfo.birthInfoLayout.setVisibility(View.GONE);
            birthInfo.headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds row 0. Listeners and visibility are set on every bind. The child-type switch sets the
     * buttons for each type, and the lines at the end set the function area and follow-up button
     * again, so that order must be kept.
     */
    private void bindHeader(HeaderViewHolder headerVeiwHolder) {

        // The placeholder is shown while the avatar image is still loading.
        headerVeiwHolder.avatar.getHierarchy().setPlaceholderImage(R.drawable.customer_head_img);
        headerVeiwHolder.avatar.setImageURI(Uri.parse(child.getAvatarUrl()));
        headerVeiwHolder.name.setText(child.getName());
        // The blue male icon appears only when the sex string equals the localized male string;
        // any other value gets the pink icon. getSex must be non-null here because equals is
        // called on it.
        headerVeiwHolder.genderIcon.setImageDrawable(ContextCompat.getDrawable(context, child.getSex().equals(context.getString(R.string.male)) ? R.drawable.ic_male_blue : R.drawable.ic_female_pink));
        // Sex and age are joined with a comma and no space.
        headerVeiwHolder.genderAndAge.setText(child.getSex() + "," + child.getAge());
        // The follow-up button means one of three things, chosen at click time from the child type
        // and mode. These match the labels the type switch below gives it.
        headerVeiwHolder.followUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Premature babies get the personalized guide setup, which takes the adapter's
                // orderId and the child's id and type.
                if ("prematureBaby".equals(child.getChildType())) {
                    Intent intent = new Intent(context, AddLightChildGuideActivity.class);
                    intent.putExtra("childId", child.getChildId());
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("childType", child.getChildType());
                    context.startActivity(intent);
                } else if (assistantMode && child.getChildType().equals("growingDevelopment")) {
                    // In assistant mode, a growingDevelopment child gets a knowledge push. The
                    // one-item receiver list is built from the child's own order id, avatar, name
                    // and id, not from the adapter's orderId.
                    ReceiverBeam receiverBeam = new ReceiverBeam(child.getOrderId(), child.getAvatarUrl(), child.getName(), child.getChildId(), 0, false);
                    ArrayList<ReceiverBeam> beamList = new ArrayList<>();
                    beamList.add(receiverBeam);
                    AssistantPushKnowledgeActivity.start(context, beamList, true);
                } else {
                    // Any other case opens the one-to-one chat, with the adapter's orderId as the
                    // question id and the app-wide IM title.
                    Intent intent = new Intent(context, IMDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("questionId", orderId);
                    bundle.putString("title", DocApplication.imTitle);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        // Opens the health file screen with a fixed title and the child id. This button has no
        // service-ended check.
        headerVeiwHolder.healthRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LightChildHealthFileActivity.start(context, "健康档案", child.getChildId());
            }
        });
        headerVeiwHolder.diseaseRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The disease list page URL carries the app-wide doctor id and key plus the child
                // id as query parameters. The page opens with the button's current label as its
                // title.
                String path = "/doctor/diseaseManagerList.html?from=android&doctorId=" + DocApplication.doctorId
                        + "&secretKey=" + DocApplication.secretKey + "&childId=" + child.getChildId();
                String url = DocApplication.baseUrl + path;
                WebActivity.runIn(context, headerVeiwHolder.diseaseRecordButton.getText().toString(), url);
            }
        });
        headerVeiwHolder.hospitalizationRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ended service blocks this screen: a long toast explains why and no activity
                // starts. The same guard is repeated on several buttons below.
                if (child.isServiceEnded()) {//已结束
                    SingleToast.showLong(context.getResources().getString(R.string.service_end_des));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("childId", child.getChildId());
                intent.setClass(context, HospitalizationInforActivity.class);
                context.startActivity(intent);
            }
        });
        // The type switch below never touches this button, so showConsultButton alone decides it.
        headerVeiwHolder.consultingRecordButton.setVisibility(showConsultButton ? View.VISIBLE : View.GONE);
        headerVeiwHolder.consultingRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrematureConsultRecordActivity.start(context, child.getChildId());
            }
        });
        // Switching on a String throws NullPointerException when the type is null, so getChildType
        // must be non-null. A type that matches no case leaves these buttons as the layout or an
        // earlier bind left them.
        switch (child.getChildType()) {
            case "normal":
                // Normal children get only the health report and consultation record buttons. The
                // growth-type and assistant buttons are hidden.
                headerVeiwHolder.healthReportButton.setVisibility(View.VISIBLE);
                headerVeiwHolder.consRecordButton.setVisibility(View.VISIBLE);
                headerVeiwHolder.makeFollowUpPlanButton.setVisibility(View.GONE);
                headerVeiwHolder.dischargeSummaryButton.setVisibility(View.GONE);
                headerVeiwHolder.followUpResultButton.setVisibility(View.GONE);
                headerVeiwHolder.followUpPlanButton.setVisibility(View.GONE);
                headerVeiwHolder.pointUserButton.setVisibility(View.GONE);
                headerVeiwHolder.medicationRecordButton.setVisibility(View.GONE);
                headerVeiwHolder.healthReportButton.setText(context.getResources().getString(R.string.health_report));
                break;
            case "prematureBaby":
                // For premature babies this is only a first value. The visit-flag line at the end
                // of this method sets the follow-up button again for every type.
                headerVeiwHolder.followUpButton.setVisibility(showConsultButton ? View.VISIBLE : View.GONE);
                headerVeiwHolder.followUpButton.setText("个性化指导");
                // The hospitalization record button follows showPersonalizedGuide.
                headerVeiwHolder.hospitalizationRecordButton.setVisibility(showPersonalizedGuide ? View.VISIBLE : View.GONE);
                break;
            case "growingDevelopment":
                headerVeiwHolder.healthReportButton.setVisibility(View.VISIBLE);
                headerVeiwHolder.consRecordButton.setVisibility(View.VISIBLE);
                // The same button as in the normal case, given a new label. Its click handler also
                // branches on type and opens follow-up information for this type.
                headerVeiwHolder.healthReportButton.setText(context.getResources().getString(R.string.follow_up_info));
                // Assistant mode swaps the doctor's plan and medication buttons for the assistant
                // plan and key-person buttons.
                if (assistantMode) {//助理 制定随访计划  知识推送
                    headerVeiwHolder.followUpPlanButton.setVisibility(View.VISIBLE);
                    headerVeiwHolder.pointUserButton.setVisibility(View.VISIBLE);
                    headerVeiwHolder.makeFollowUpPlanButton.setVisibility(View.GONE);
                    headerVeiwHolder.medicationRecordButton.setVisibility(View.GONE);
                    headerVeiwHolder.followUpButton.setVisibility(View.VISIBLE);

                    // The service-ended state hides the button here. The visit-flag line near the
                    // end still runs after this switch and sets its visibility again.
                    if (child.isServiceEnded()) {//已结束
                        headerVeiwHolder.followUpButton.setVisibility(View.GONE);
                    } else {
                        headerVeiwHolder.followUpButton.setVisibility(View.VISIBLE);
                    }

                    headerVeiwHolder.followUpButton.setText("知识推送");
                } else {
                    // Doctor mode shows the plan and medication buttons and no assistant buttons.
                    // The follow-up button is hidden for this mode at the end of the method.
                    headerVeiwHolder.makeFollowUpPlanButton.setVisibility(View.VISIBLE);
                    headerVeiwHolder.medicationRecordButton.setVisibility(View.VISIBLE);
                    headerVeiwHolder.followUpPlanButton.setVisibility(View.GONE);
                    headerVeiwHolder.pointUserButton.setVisibility(View.GONE);
                }
                // Tags are rebuilt from scratch on each bind so a recycled header does not pile up
                // labels. Only growingDevelopment children get tags here.
                headerVeiwHolder.tagsLayout.removeAllViews();
                if (child.getSign() != null && child.getSign().size() > 0) {
                    for (ChildInfo.ChildTag childTag : child.getSign()) {
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse, so every tag colour must be a valid colour string such as
                        // #RRGGBB.
                        headerVeiwHolder.tagsLayout.addView(LabelViewFactory.createLabel(context, childTag.getName(), Color.parseColor(childTag.getColor())));
                    }

                }
                // The discharge summary and follow-up result buttons stay hidden for this type, as
                // they are for normal children.
                headerVeiwHolder.dischargeSummaryButton.setVisibility(View.GONE);
                headerVeiwHolder.followUpResultButton.setVisibility(View.GONE);
                break;
        }

        //随访记录
        headerVeiwHolder.followUpResultLightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the follow-up record list for this child, guarded by the service-ended
                // check.
                if (child.isServiceEnded()) {//已结束
                    SingleToast.showLong(context.getResources().getString(R.string.service_end_des));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("childId", child.getChildId());
                intent.setClass(context, FollowUpListActivity.class);
                context.startActivity(intent);
            }
        });
        //住院情况
        headerVeiwHolder.hospitalizationInformationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same screen and guard as the hospitalization record button above.
                if (child.isServiceEnded()) {//已结束
                    SingleToast.showLong(context.getResources().getString(R.string.service_end_des));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("childId", child.getChildId());
                intent.setClass(context, HospitalizationInforActivity.class);
                context.startActivity(intent);

            }
        });
        //本次咨询记录
        headerVeiwHolder.consRecordLightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same bundle consRecordButton builds for normal and premature
                // children: from = 2, the child type and the child id.
                Intent intent = new Intent(context, ChildConsRecordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", 2);
                bundle.putString("type", child.getChildType());
                bundle.putString("childId", child.getChildId()); // 儿童ID
                intent.putExtras(bundle);

                context.startActivity(intent);
            }
        });

        //每日喂养
        headerVeiwHolder.dailyFeedingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same screen and arguments as the feeding heading in the record rows.
                context.startActivity(MoreDailyFeedingRecordActivity.getStartIntent(context, false, child.getChildId()));
            }
        });

        //生长发育
        headerVeiwHolder.growingDevelopmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The growth screen gets both the child id and type. No service-ended guard
                // applies.
                Intent intent = new Intent();
                intent.putExtra("childId", child.getChildId());
                intent.putExtra("childType", child.getChildType());
                intent.setClass(context, LightGrowthDevelopmentAcitivity.class);
                context.startActivity(intent);
            }
        });
        //疾病控制
        headerVeiwHolder.diseaseControlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the disease management list for this child, with no service-ended guard.
                Intent intent = new Intent();
                intent.putExtra("childId", child.getChildId());
                intent.setClass(context, DiseaseManagerListActivity.class);
                context.startActivity(intent);
            }
        });
        //随访信息
        headerVeiwHolder.healthReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断当前状态
                if (child.isServiceEnded()) {//已结束
                    // After the guard, the branch matches the label set by the type switch.
                    // growingDevelopment opens follow-up information; every other type opens the
                    // health report index with isKinsey false.
                    SingleToast.showLong(context.getResources().getString(R.string.service_end_des));
                    return;
                }
                if ("growingDevelopment".equals(child.getChildType())) {
                    context.startActivity(FollowUpInformationActivity.getStartIntent(context, child.getChildId(), false));
                } else {
                    Intent intent = new Intent(context, HealthyReportIndexActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("childId", child.getChildId());
                    bundle.putString("childType", child.getChildType());
                    bundle.putBoolean("isKinsey", false);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        headerVeiwHolder.consRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // normal and prematureBaby share the consultation record screen.
                // growingDevelopment opens a group chat whose id is the adapter's orderId. Any
                // other type, or a null type, does nothing (or throws, for null).
                switch (child.getChildType()) {
                    case "normal":
                    case "prematureBaby":
                        Intent intent = new Intent(context, ChildConsRecordActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 2);
                        bundle.putString("type", child.getChildType());
                        bundle.putString("childId", child.getChildId()); // 儿童ID
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        break;
                    case "growingDevelopment":
                        Intent intent2 = new Intent(context, GroupIMDetailActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("groupId", orderId);
                        intent2.putExtras(bundle2);
                        context.startActivity(intent2);
                        break;
                }
            }
        });
        //制定随访计划
        headerVeiwHolder.makeFollowUpPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With finishOnBack false, the hosting activity is closed instead of opening the
                // plan screen. The cast requires the context to be an Activity.
                if (!finishOnBack) {
                    ((Activity) context).finish();
                } else
                    context.startActivity(FollowUpProgramActivity.getStartIntent(context, false, child.getChildId(), child.getName(), child.getChildType(), orderId));
            }
        });
        //长护出院情况
        headerVeiwHolder.dischargeSummaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the discharge summary for this child.
                SummaryActitiy.runIn(context, child.getChildId());
            }
        });
        // 随访结果
        headerVeiwHolder.followUpResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same list as the follow-up record button above, but without the service-ended
                // guard.
                Intent intent = new Intent();
                intent.putExtra("childId", child.getChildId());
                intent.setClass(context, FollowUpListActivity.class);
                context.startActivity(intent);
            }
        });
        //重点关注人员
        headerVeiwHolder.pointUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key-person screen is blocked once service has ended, like the other guarded
                // buttons.
                if (child.isServiceEnded()) {//已结束
                    SingleToast.showLong(context.getResources().getString(R.string.service_end_des));
                    return;
                }
                // The child's tag names are collected for the key-person screen. The stop-cause
                // text and the child id, sent as userId, go in the same intent.
                ArrayList<String> tagsStrArr = new ArrayList<>();
                tagsStrArr.clear();
                // A null tag list is treated as empty, like the tag loop above.
                if (child.getSign() != null) {
                    for (ChildInfo.ChildTag tag : child.getSign()) {
                        tagsStrArr.add(tag.getName());
                    }
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("list", tagsStrArr);
                intent.putExtra("stopCauseOther", child.getStopCauseOther());
                intent.putExtra("userId", child.getChildId());
                // Started for result with request code 1001 through ChildHomepageActivity, so the
                // result returns to that activity's onActivityResult. This cast requires the
                // context to be that activity.
                intent.setClass(context, LatestIdentifyUserActivity.class);
                ((ChildHomepageActivity) context).startActivityForResult(intent, 1001);
            }
        });
        //制定随访计划 长护
        headerVeiwHolder.followUpPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assistant version of the plan screen: the same arguments as
                // makeFollowUpPlanButton plus a trailing true.
                context.startActivity(FollowUpProgramActivity.getStartIntent(context, false, child.getChildId(), child.getName(), child.getChildType(), orderId, true));
            }
        });
        //用药记录
        headerVeiwHolder.medicationRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same medication list as the medication heading in the record rows.
                context.startActivity(MoreMedicationRecordActivity.getStartIntent(context, false, child.getChildId()));
            }
        });

        // Premature babies use lightHeadLayout instead of functionsLayout. hideFunctions hides
        // only functionsLayout, not the premature block.
        boolean isLight = "prematureBaby".equals(child.getChildType());
        headerVeiwHolder.functionsLayout.setVisibility(hideFunctions || isLight ? View.GONE : View.VISIBLE);
        headerVeiwHolder.lightHeadLayout.setVisibility(isLight ? View.VISIBLE : View.GONE);

        // Runs after the type switch, so it decides the follow-up button for every type: hidden
        // when hideFunctions is set or the visit flag is false, shown otherwise. Example: a
        // premature child with the visit flag set shows it even when showConsultButton was false.
        headerVeiwHolder.followUpButton.setVisibility(hideFunctions || !child.isVisitFlag() ? View.GONE : View.VISIBLE);
        // A growingDevelopment child in doctor mode then loses the button, whatever the visit flag
        // says.
        if ("growingDevelopment".equals(child.getChildType()) &&
                !assistantMode) {
            headerVeiwHolder.followUpButton.setVisibility(View.GONE);
        }
    }

    /**
     * Formats one footer entry as "key : value". Example: key Weight and value 3.2 give "Weight :
     * 3.2". A null map, a missing key or value, or either one turning into an empty string returns
     * an empty string, which bindBirthInfo skips.
     */
    public String formatEntry(Map<String, Object> entry) {
        if (entry != null
                && entry.get("value") != null
                && entry.get("key") != null
                && !entry.get("value").toString().isEmpty()
                && !entry.get("key").toString().isEmpty()) {
            // Both parts go through their string form, so numbers and other objects print as their
            // toString text.
            return entry.get("key") + " : " + entry.get("value").toString();
        }
        return "";
    }

    /**
     * Holds every view of the header layout. It is filled once when the header is inflated and
     * reused on each bind of that recycled view.
     */
    static class HeaderViewHolder {
        SimpleDraweeView avatar;
        TextView name;
        ImageView genderIcon;
        TextView genderAndAge;
        Button followUpButton;
        Button healthReportButton;
        Button consRecordButton;
        Button makeFollowUpPlanButton;
        Button dischargeSummaryButton;
        Button followUpResultButton;
        LinearLayout functionsLayout;
        Button followUpPlanButton;
        Button pointUserButton;
        Button medicationRecordButton;
        FlexboxLayout tagsLayout;
        LinearLayout lightHeadLayout;
        Button followUpResultLightButton;
        Button hospitalizationInformationButton;
        Button consRecordLightButton;
        Button dailyFeedingButton;
        Button growingDevelopmentButton;
        Button diseaseControlButton;
        Button healthRecordButton;
        Button diseaseRecordButton;
        Button hospitalizationRecordButton;
        Button consultingRecordButton;

        /**
         * Looks up each view by id. A missing id leaves the field null, and the first bind that
         * touches it would throw.
         */
        public HeaderViewHolder(View view) {
            avatar = (SimpleDraweeView) view.findViewById(R.id.civ_child_avatar);
            name = (TextView) view.findViewById(R.id.tv_child_name);
            genderIcon = (ImageView) view.findViewById(R.id.iv_gender);
            genderAndAge = (TextView) view.findViewById(R.id.tv_gender_and_age);
            followUpButton = (Button) view.findViewById(R.id.btn_follow_up);
            healthReportButton = (Button) view.findViewById(R.id.btn_health_report);
            consRecordButton = (Button) view.findViewById(R.id.btn_cons_record);
            makeFollowUpPlanButton = (Button) view.findViewById(R.id.btn_make_follow_up_plan);
            dischargeSummaryButton = (Button) view.findViewById(R.id.btn_discharge_summary);
            followUpResultButton = (Button) view.findViewById(R.id.btn_follow_up_result);
            functionsLayout = (LinearLayout) view.findViewById(R.id.llyt_functions);
            followUpPlanButton = (Button) view.findViewById(R.id.btn_follow_up_plan);
            pointUserButton = (Button) view.findViewById(R.id.btn_point_user);
            medicationRecordButton = (Button) view.findViewById(R.id.btn_medication_record);
            tagsLayout = (FlexboxLayout) view.findViewById(R.id.flexbox_layout_tags);

            followUpResultLightButton = (Button) view.findViewById(R.id.btn_follow_up_result_light);
            hospitalizationInformationButton = (Button) view.findViewById(R.id.btn_hospitalization_information);
            consRecordLightButton = (Button) view.findViewById(R.id.btn_cons_record_light);
            dailyFeedingButton = (Button) view.findViewById(R.id.btn_daily_feeding);
            growingDevelopmentButton = (Button) view.findViewById(R.id.btn_growing_development);
            diseaseControlButton = (Button) view.findViewById(R.id.btn_disease_control);
            lightHeadLayout = (LinearLayout) view.findViewById(R.id.head_light_ll);

            healthRecordButton = (Button) view.findViewById(R.id.btn_health_record);
            diseaseRecordButton = (Button) view.findViewById(R.id.btn_disease_record);
            hospitalizationRecordButton = (Button) view.findViewById(R.id.btn_hospitalization_record);
            consultingRecordButton = (Button) view.findViewById(R.id.btn_consulting_record);

        }
    }

    /**
     * Views of the footer row. bindBirthInfo toggles birthInfoLayout and headerLayout together and
     * fills contentLayout with one TextView per entry.
     */
    static class BirthInfoViewHolder {
        LinearLayout birthInfoLayout; //llyt_birth_info
        LinearLayout headerLayout; //item_header
        LinearLayout contentLayout; //llyt_birth_info_content
        ImageView headerIcon;
        TextView headerTitle;
        ImageView headerMore;

        public BirthInfoViewHolder(View view) {
            headerLayout = (LinearLayout) view.findViewById(R.id.llyt_item_header);
            contentLayout = (LinearLayout) view.findViewById(R.id.llyt_birth_info_content);
            birthInfoLayout = (LinearLayout) view.findViewById(R.id.llyt_birth_info);
            headerIcon = (ImageView) view.findViewById(R.id.iv_header_icon);
            headerTitle = (TextView) view.findViewById(R.id.tv_header_title);
            headerMore = (ImageView) view.findViewById(R.id.iv_header_more);
        }
    }

    /**
     * Views of a feed row. headerLayout is the section heading that only the first row of a run of
     * feed records shows.
     */
    static class FeedRecordViewHolder {
        LinearLayout headerLayout; //item_header
        LinearLayout contentLayout; //content
        ImageView headerIcon;
        TextView headerTitle;
        ImageView headerMore;
        TextView feedTitle;
        TextView feedDesc;

        public FeedRecordViewHolder(View view) {
            headerLayout = (LinearLayout) view.findViewById(R.id.llyt_item_header);
            headerIcon = (ImageView) view.findViewById(R.id.iv_header_icon);
            headerTitle = (TextView) view.findViewById(R.id.tv_header_title);
            headerMore = (ImageView) view.findViewById(R.id.iv_header_more);
            feedTitle = (TextView) view.findViewById(R.id.tv_feed_title);
            feedDesc = (TextView) view.findViewById(R.id.tv_feed_desc);
            contentLayout = (LinearLayout) view.findViewById(R.id.llyt_content);
        }
    }

    /**
     * Views of a medication row, with four fixed thumbnail slots under the title and description.
     */
    static class MedicationRecordViewHolder {
        LinearLayout headerLayout; //item_header
        LinearLayout contentLayout; //llyt_content
        ImageView headerIcon;
        TextView headerTitle;
        ImageView headerMore;
        TextView medicationTitle;
        TextView medicationDesc;
        ImageView firstImage;
        ImageView secondImage;
        ImageView thirdImage;
        ImageView fourthImage;
        LinearLayout imagesLayout; //llyt_images

        public MedicationRecordViewHolder(View view) {
            headerLayout = (LinearLayout) view.findViewById(R.id.llyt_item_header);
            headerIcon = (ImageView) view.findViewById(R.id.iv_header_icon);
            headerTitle = (TextView) view.findViewById(R.id.tv_header_title);
            headerMore = (ImageView) view.findViewById(R.id.iv_header_more);
            medicationTitle = (TextView) view.findViewById(R.id.tv_medication_title);
            medicationDesc = (TextView) view.findViewById(R.id.tv_medication_desc);
            // The slots are SimpleDraweeViews stored as ImageView, so the setImageURI calls in
            // bindMedicationRecord reach the SimpleDraweeView override.
            firstImage = (SimpleDraweeView) view.findViewById(R.id.iv_first);
            secondImage = (SimpleDraweeView) view.findViewById(R.id.iv_second);
            thirdImage = (SimpleDraweeView) view.findViewById(R.id.iv_third);
            fourthImage = (SimpleDraweeView) view.findViewById(R.id.iv_fourth);
            imagesLayout = (LinearLayout) view.findViewById(R.id.llyt_images);
            contentLayout = (LinearLayout) view.findViewById(R.id.llyt_content);
        }
    }

    /**
     * Views of a growth row, laid out like the feed row with a heading, title and description.
     */
    static class GrowthRecordViewHolder {
        LinearLayout headerLayout; //item_header
        LinearLayout contentLayout; //llyt_content
        ImageView headerIcon;
        TextView headerTitle;
        ImageView headerMore;
        TextView growthTitle;
        TextView growthDesc;

        public GrowthRecordViewHolder(View view) {
            headerLayout = (LinearLayout) view.findViewById(R.id.llyt_item_header);
            headerIcon = (ImageView) view.findViewById(R.id.iv_header_icon);
            headerTitle = (TextView) view.findViewById(R.id.tv_header_title);
            headerMore = (ImageView) view.findViewById(R.id.iv_header_more);
            growthTitle = (TextView) view.findViewById(R.id.tv_growth_title);
            growthDesc = (TextView) view.findViewById(R.id.tv_growth_desc);
            contentLayout = (LinearLayout) view.findViewById(R.id.llyt_content);
        }
    }
}

/*
 * Shows a paged list of one child's follow-up entries fetched from the server, filtered by a
 * category chosen when the fragment is created. newInstance stores the child id and category in
 * the arguments, and onViewCreated reads them back. It then wires pull-to-refresh to reload page 1
 * and load-more to request the pager's next page, and loads page 1. Each response clears the
 * shared mData list when the server reports page 1 and appends to it otherwise, after which the
 * adapter and empty image are updated. Tapping a row turns the entry's type string into a number
 * that picks which detail screen opens.
 */
package com.ralvedex.doctor.Main.Child.Followup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.FollowUpInformation;
import com.ralvedex.doctor.Bean.GeneralPagerListRespBody;
import com.ralvedex.doctor.Main.Adapter.FollowUpInfoAdapter;
import com.ralvedex.doctor.Main.Adapter.base.ExSwipeRefreshLayout;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.Child.CustomHealthyReportDetailsAC;
import com.ralvedex.doctor.Main.Child.HealthReportActivity;
import com.ralvedex.doctor.Main.Child.NewDiseaseDetailActivity;
import com.ralvedex.doctor.Main.Child.Summary.SummaryDetailActivity;
import com.ralvedex.doctor.Main.GeneralWebActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.WebActivity;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.widget.LoadMoreSwipeListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorlatia.xtjc.utils.Pager;
import org.json.JSONObject;

public class FollowUpInformationFragment extends Fragment {
    public static final String ARG_TYPE = "ARG_TYPE";
    public static final String ARG_CHILD_ID = "ARG_CHILD_ID";
    /**
     * Values stored under ARG_TYPE: fetchingData sends "healthReport" for 1 and "medicalRecord"
     * for 2, and sends no appointmentType at all for any other value.
     */
    public static final int    TYPE_HEALTH_REPORT = 1;
    public static final int    TYPE_MEDICAL_RECORD = 2;

    private int                mType;
    private String             mChildId;

    private LoadMoreSwipeListView    mListView;
    private ImageView          mIvEmpty;
    private ExSwipeRefreshLayout         mSwipeRefreshLayout;
    /**
     * Backing list shared by the adapter and the click handler; it is only changed in place
     * (clear, addAll), so the adapter keeps pointing at the same list object.
     */
    private List<FollowUpInformation>    mData;
    private FollowUpInfoAdapter    mAdapter;
    /**
     * Paging state from the latest successful response; it is null until the first response
     * arrives, and the load-more listener treats null as having no next page.
     */
    private Pager pager;

    /**
     * The values go into the arguments Bundle instead of fields because the system restores a
     * fragment's arguments when it recreates it; onViewCreated reads them back from there.
     */
    public static FollowUpInformationFragment newInstance(String childId, int type) {
        Bundle args = new Bundle();
        args.putString(ARG_CHILD_ID, childId);
        args.putInt(ARG_TYPE, type);
        FollowUpInformationFragment fragment = new FollowUpInformationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow_up_information, container, false);
        // bindView has to run here, because onViewCreated configures these views right after this
        // returns.
        bindView(view);
        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments is used without a null check, so the fragment must be built through
        // newInstance.
        mType = getArguments().getInt(ARG_TYPE);
        mChildId = getArguments().getString(ARG_CHILD_ID);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_green_light,
                                                    android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // A refresh always restarts at page 1; the response handler clears mData once the
                // pager reports page 1.
                fetchingData(1);
            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreSwipeListView.OnLoadMoreListener() {
            @Override public void onLoadMore() {
                if (pager != null && pager.isHaveNextPage()) {
                    fetchingData(pager.getNextPageNo());
                } else {
                    // With no next page, the load-more footer is closed at once and no request is
                    // sent.
                    mListView.onLoadComplete();
                }
            }
        });
        mData = new ArrayList<>();
        mAdapter = new FollowUpInfoAdapter(getContext(), mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View mView, int position, long id) {
                // The click position is used directly as an index into mData.
                FollowUpInformation info = mData.get(position);
                showItemDetail(info);
            }
        });
        fetchingData(1);
    }

    private void showItemDetail(FollowUpInformation information) {
        // The value stays -1 for unlisted strings; "customAppointment", "doctorUpload",
        // "userMedicalRecord" and "userPhysicalReport" map to 3, 4, 5 and 6, and none of these has
        // its own case below, so they open the same screen as -1.
        int type = -1;
        switch (information.getType()) {
            case "normal":
                type = 0;
                break;
            case "highRisk":
                type = 1;
                break;
            case "bodyWeak":
                type = 2;
                break;
            case "doctorUpload":
                type = 4;
                break;
            case "customAppointment":
                type = 3;
                break;
            case "userMedicalRecord":
                type = 5;
                break;
            case "userPhysicalReport":
                type = 6;
                break;
            case "userDischargeSummary":
                type = 8;
                break;
            case "userPrematureMedicalRecord":
                type = 9;
                break;
            case "lowBirthWeightChildAppointment":
                type = 10;
                break;
            case "keyDataAppointmentForYear":
                type = 11;
                break;
            default:
        }
        switch (type) {
            case 0:
            case 1:
            case 2:
                // The three risk-level types share HealthReportActivity, which receives the raw
                // type string plus the entry title under "name".
                Intent intent = new Intent(getContext(), HealthReportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", information.getAppointmentId());
                bundle.putString("type", information.getType());
                bundle.putString("name", information.getTitle());
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            case 8:
                SummaryDetailActivity.runIn(getContext(), 1, information.getAppointmentId());
                break;
            case 9:
                NewDiseaseDetailActivity.runIn(getContext(), information.getAppointmentId(), information.getTitle());
                break;
            case 10:
                // The detail is shown as a web page, with the doctor id (sent as username), the
                // secret key and the appointment id in the query string.
                String prematureUrl = DocApplication.serverUrl + ApiPaths.PREMATURE_INTERVIEW_RESULT_DETAIL
                                + "?from=android&username=" + DocApplication.doctorId + "&secretKey=" + DocApplication.secretKey
                                + "&id=" + information.getAppointmentId();
                WebActivity.runIn(getContext(), information.getTitle(), prematureUrl);
                break;
            case 11:
                // Unlike type 10, this URL sends the doctor id as doctorId and also adds this
                // fragment's child id.
                String keyDataUrl = DocApplication.serverUrl + "/mydoctorService/keyDataAppointment/detail/20170622.xhtml"
                                + "?from=android&doctorId=" + DocApplication.doctorId + "&secretKey=" + DocApplication.secretKey
                                + "&id=" + information.getAppointmentId() + "&childId=" +mChildId;
                startActivity(GeneralWebActivity.createIntent(getActivity(), false, keyDataUrl, information.getTitle()));
                break;
            default:
                // Fallback for every type without its own case, unknown strings included; it
                // passes the id and type but no title.
                Intent intent2 = new Intent(getContext(), CustomHealthyReportDetailsAC.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("id", information.getAppointmentId());
                bundle2.putString("type", information.getType());
                intent2.putExtras(bundle2);
                getActivity().startActivity(intent2);
                break;
        }
    }

    /**
     * Requests a single page of 15 entries; page numbers start at 1, and a progress indicator
     * shows until the response or the failure.
     */
    private void fetchingData(int page) {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("childId", mChildId);
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(15));
        // Any other mType leaves appointmentType out of the request.
        switch (mType) {
            case TYPE_HEALTH_REPORT:
                params.put("appointmentType", "healthReport");
                break;
            case TYPE_MEDICAL_RECORD:
                params.put("appointmentType", "medicalRecord");
                break;
        }
        RequestSender.getInstance()
                .get("/mydoctorService/getGrowthChildAppointmentList/20170622.json", params, new ResultHandler() {
                    @Override public void networkEnd(JSONObject jsonObject) {
                        hiddenProgress();
                        Type type = new TypeToken<GeneralPagerListRespBody<FollowUpInformation>>() {}.getType();
                        Gson gson = new Gson();
                        GeneralPagerListRespBody<FollowUpInformation> infoObj =
                                gson.fromJson(jsonObject.toString(), type);
                        // Overwritten on each successful response, so the next load-more asks for
                        // the page after the one just received.
                        pager = infoObj.getPager();
                        // Clearing only when the server reports page 1 lets a refresh replace the
                        // list while later pages append; if the pager is missing, entries are
                        // appended.
                        if (pager != null && pager.getPageNo() == 1) {
                            mData.clear();
                        }
                        fillData(infoObj.getList());
                    }

                    @Override public void networkFail(String errorCode, String errorMsg) {
                        // Indicators are cleared on failure too, so the spinner and the load-more
                        // footer do not stay visible.
                        super.networkFail(errorCode, errorMsg);
                        hiddenProgress();
                    }
                });
    }

    private void fillData(List<FollowUpInformation> childMedicalRecords) {
        // Appends with no duplicate check, so a fresh list relies on the page-1 clear above.
        mData.addAll(childMedicalRecords);
        mAdapter.notifyDataSetChanged();
        // The empty image depends on the whole list, not on this page alone; for example, an empty
        // page 2 after a full page 1 keeps it hidden.
        mIvEmpty.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void bindView(View view) {
        mIvEmpty = (ImageView) view.findViewById(R.id.iv_empty);
        mListView = (LoadMoreSwipeListView) view.findViewById(R.id.list_view);
        mSwipeRefreshLayout = (ExSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
    }

    public void showProgress() {
        // The blocking dialog appears only when the host is a BaseActivity; other hosts get just
        // the swipe and footer indicators.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress("数据加载中,请稍后");
        }
    }

    public void hiddenProgress() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hiddenProgress();
        }
        // Both the refresh indicator and the load-more footer are cleared, whichever kind of load
        // started the request.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mListView.onLoadComplete();// stop loading
    }
}

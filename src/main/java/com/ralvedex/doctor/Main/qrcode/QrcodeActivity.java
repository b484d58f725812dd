/*
 * Shows the signed-in doctor's own QR code page and, when the doctor belongs to a team, a second
 * page for team QR codes, in a ViewPager under two radio tabs. onCreate binds views and listeners
 * first, then fetches the personal team list; only a successful response calls setupPages, which
 * builds the pages from the doctor data cached in DoctorInfoStore. Tabs and pager keep each other
 * in step: a tab check moves the pager and recolors the indicator bars, and a swipe checks the
 * matching tab. Page 0 is always the doctor page, and page 1 exists only when teams are present.
 */
package com.ralvedex.doctor.Main.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvedex.doctor.Bean.ConsServiceRespBody;
import com.ralvedex.doctor.Bean.DoctorTeamInfo;
import com.ralvedex.doctor.Bean.GeneralPagerListRespBody;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.DoctorInfoStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class QrcodeActivity extends BaseActivity {
    public static final int TAB_LEFT = 0;
    public static final int TAB_RIGHT = 1;
    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private RadioButton leftTab;
    private RadioButton rightTab;
    private View leftIndicator;
    private View rightIndicator;
    private LinearLayout indicatorLayout;

    /**
     * When isOutBusiness is true, the new-task and clear-task flags make this activity the root of
     * a fresh task, clearing whatever task held before.
     */
    public static Intent newIntent(Context context, boolean isOutBusiness) {
        Intent intent = new Intent(context, QrcodeActivity.class);
        if (isOutBusiness)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        setTitle(getString(R.string.title_my_qrcode));
        // Views must be bound before the request starts, because the response handler writes to
        // the pager and tab fields.
        bindViews();
        loadDoctorTeams();
    }

    private void loadDoctorTeams() {
        showProgress(getString(R.string.loading_data_message));
        HashMap<String, String> params = new HashMap<>();
        // The request carries an empty parameter map, and the progress dialog stays up until
        // either callback hides it.
        RequestSender.getInstance().get(ApiPaths.DOCTOR_TEAM_LIST_PERSONAL, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                hiddenProgress();
                Type type = new TypeToken<GeneralPagerListRespBody<DoctorTeamInfo>>() {
                }.getType();
                GeneralPagerListRespBody<DoctorTeamInfo> responseBody = new Gson().fromJson(response.toString(), type);
                // The parsed team list decides how many pages are built and what the second page
                // shows.
                setupPages(responseBody.getList());
            }

            @Override
            public void networkFail(String errorcode, String message) {
                // On failure the base handling runs and no adapter is set, so the pager stays
                // empty.
                super.networkFail(errorcode, message);
                hiddenProgress();
            }
        });
    }

    /**
     * Builds the page list that the pager adapter reads from, mixing the cached doctor profile
     * with the freshly fetched team list.
     */
    private void setupPages(List<DoctorTeamInfo> doctorTeams) {
        final List<Fragment> fragments = new ArrayList<>();
        ConsServiceRespBody respBody = DoctorInfoStore.getInstance().getConsServiceRespBody();
        String name = respBody.getDoctorInfo().getName();
        String title = respBody.getDoctorInfo().getJobtitle();
        String hospital = respBody.getDoctorInfo().getHospitalName();
        String avatar = respBody.getDoctorInfo().getGravatar();
        String doctorQRcode = respBody.getRecommendQRCode();
        String teamQrcode = respBody.getDoctorTeamQRCode();
        // A team page is shown only when the cached team count is positive and the fetched list
        // has at least one entry; for example, a cached count of 2 with an empty list still gives
        // no team page.
        final boolean hasTeam = respBody.getDoctorTeamCount() > 0 && !doctorTeams.isEmpty() ? true : false;
        // The doctor page is always first, so it maps to TAB_LEFT; its description is the hospital
        // name followed directly by the job title, with no separator.
        fragments.add(QrcodeFragment.newInstance(QrcodeFragment.TYPE_DOCTOR, name, hospital + title, avatar, doctorQRcode, QrcodeFragment.GENDER_MALE));
        // Without a team there is only one page, so both the tabs and the indicator bar are
        // hidden.
        tabGroup.setVisibility(hasTeam ? View.VISIBLE : View.GONE);
        indicatorLayout.setVisibility(hasTeam ? View.VISIBLE : View.GONE);
        if (hasTeam) {
            // The team count comes from the cached body, but the list size comes from the
            // response; hasTeam also requires a non-empty list, so get(0) has an item.
            if (doctorTeams.size() > 1) {
                // With two or more teams, the second page is a list that loads the teams again by
                // itself; with exactly one team, the team's own QR page is shown instead.
                fragments.add(QrcodeListFragment.newInstance());
            } else {
                fragments.add(QrcodeFragment.newInstance(QrcodeFragment.TYPE_DOCTOR_TEAM, doctorTeams.get(0).getName()
                        , hospital, null, teamQrcode, QrcodeFragment.GENDER_MALE));
            }
        }
        // The adapter reads from the final list built above, so its page count is 1 or 2.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabGroup = (RadioGroup) findViewById(R.id.rg_tabs);
        leftTab = (RadioButton) findViewById(R.id.rb_tab_left);
        rightTab = (RadioButton) findViewById(R.id.rb_tab_right);
        leftIndicator = findViewById(R.id.view_tab_indicator_left);
        rightIndicator = findViewById(R.id.view_tab_indicator_right);
        indicatorLayout = (LinearLayout) findViewById(R.id.llyt_tab_indicator);
        setListeners();
    }

    private void setListeners() {
        // Turns the checked radio id into a page index; any id other than the two tab buttons
        // falls back to TAB_LEFT.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int position = TAB_LEFT;
                switch (checkedId) {
                    case R.id.rb_tab_left:
                        position = TAB_LEFT;
                        break;
                    case R.id.rb_tab_right:
                        position = TAB_RIGHT;
                        break;
                }
                selectTab(position);
            }
        });
        // Swiping checks the matching radio button, which fires the checked-change listener above;
        // selectTab then recolors the indicators and sets the pager to the page it is already on.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case TAB_LEFT:
                        leftTab.setChecked(true);
                        break;
                    case TAB_RIGHT:
                        rightTab.setChecked(true);
                        break;
                }
            }
        });
    }

    /**
     * Colors the chosen side's indicator teal and the other one transparent, then moves the pager
     * to that index.
     */
    private void selectTab(int index) {
        int teal = ContextCompat.getColor(QrcodeActivity.this, R.color.teal);
        int transparent = ContextCompat.getColor(QrcodeActivity.this, R.color.transparent);
        leftIndicator.setBackgroundColor(index == TAB_LEFT ? teal : transparent);
        rightIndicator.setBackgroundColor(index == TAB_RIGHT ? teal : transparent);
        viewPager.setCurrentItem(index);
    }
}

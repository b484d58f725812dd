/*
 * Shows every team the doctor belongs to as a clickable list, loaded by its own request to the
 * personal team list endpoint once the view exists. The parsed list goes into a DoctorTeamAdapter,
 * and tapping a row opens MyQrCodeActivity with that team's id. QrcodeActivity adds this fragment
 * when more than one team is returned.
 */
package com.ralvedex.doctor.Main.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvedex.doctor.Bean.DoctorTeamInfo;
import com.ralvedex.doctor.Bean.GeneralPagerListRespBody;
import com.ralvedex.doctor.Main.PersonCenter.MyQrCodeActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class QrcodeListFragment extends Fragment {
    private ListView listView;

    /**
     * Takes no values; the Bundle is empty and the team data comes from the request in loadTeams.
     */
    public static QrcodeListFragment newInstance() {
        Bundle args = new Bundle();
        QrcodeListFragment f = new QrcodeListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qrcode_list, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.lv_doctor_team_qrcode_list);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts only after bindViews has set listView, which the success handler
        // needs.
        loadTeams();
    }

    private void loadTeams() {
        HashMap<String, String> params = new HashMap<>();
        RequestSender.getInstance().get(ApiPaths.DOCTOR_TEAM_LIST_PERSONAL, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                Type type = new TypeToken<GeneralPagerListRespBody<DoctorTeamInfo>>() {
                }.getType();
                final GeneralPagerListRespBody<DoctorTeamInfo> responseBody = new Gson().fromJson(response.toString(), type);
                // The adapter and the click listener share the same list from the response, so a
                // row position maps straight to the team in that list.
                DoctorTeamAdapter doctorTeamAdapter = new DoctorTeamAdapter(getContext(), responseBody.getList());
                listView.setAdapter(doctorTeamAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The tapped position i indexes that list to find the team whose id is
                        // sent on.
                        openTeamQrcode(responseBody.getList().get(i).getId());
                    }
                });
            }

            @Override
            public void networkFail(String errorcode, String message) {
                // Only the base failure handling runs, so the list stays empty and no progress
                // indicator is involved here.
                super.networkFail(errorcode, message);
            }
        });
    }

    private void openTeamQrcode(String teamId) {
        Intent intent = new Intent();
        // The team id travels under the "id" extra key, which the receiving activity has to read
        // under that same name.
        intent.putExtra("id", teamId);
        intent.setClass(getContext(), MyQrCodeActivity.class);
        startActivity(intent);
    }
}

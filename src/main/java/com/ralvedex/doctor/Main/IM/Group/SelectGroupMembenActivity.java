/*
 * Lists the group members the current doctor can pick to reply to. These are the members parsed
 * from the intent's result string, minus every entry whose name equals DocApplication.doctorName.
 */
package com.ralvedex.doctor.Main.IM.Group;

import android.os.Bundle;
import android.widget.ListView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.Adapter.SelectGroupMemberAdapter;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.AppHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊成员
 */
public class SelectGroupMembenActivity extends BaseActivity{

    private ListView memberList;
    private SelectGroupMemberAdapter adapter;
    private JSONArray allMembers;
    private JSONArray candidates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("选择回复的人");
        setContentView(R.layout.select_group_member_activity);

        loadCandidates();
    }

    private void loadCandidates() {

        try {
            allMembers = AppHelper.getBodyArray("groupMembers", getIntent().getStringExtra("result"));

            int length = allMembers.length();
            candidates = new JSONArray();

            for(int i=0; i<length; i++){
                JSONObject jsonObject = (JSONObject) allMembers.get(i);
                // Matching is by exact name, so every member sharing the doctor's name is dropped.
                // An entry without a name throws JSONException, which skips the rest of the
                // method, so the list never gets an adapter.
                if(!DocApplication.doctorName.equals(jsonObject.getString("name")))
                    candidates.put(jsonObject);
            }

            memberList = (ListView) findViewById(R.id.list_groupmember);
            adapter = new SelectGroupMemberAdapter(this, candidates);
            memberList.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

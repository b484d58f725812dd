/*
 * Shows the members of a group chat in a grid. The member list comes either from a JSON string
 * passed in the launching intent or, when that string is empty, from a server request made with
 * the question id. Both paths end by binding a GroupMemberAdapter over the members array, and the
 * request path shows a progress indicator while it waits.
 */
package com.ralvedex.doctor.Main.IM.Group;

import android.os.Bundle;
import android.widget.GridView;

import com.ralvedex.doctor.Main.Adapter.GroupMemberAdapter;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群成员页面
 */
public class GroupMembenActivity extends BaseActivity {

    private GridView gridView;
    private JSONArray members;
    private GroupMemberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("群成员");
        setContentView(R.layout.group_member_activity);

        gridView = (GridView) findViewById(R.id.gridview);

        loadMembers();
    }

    private void loadMembers() {
        String result = getIntent().getStringExtra("result");
        String questionId = getIntent().getStringExtra("questionId");

        // Only the exact empty string triggers the request. A missing extra is null, fails this
        // test and goes to parsing like any other value.
        if("".equals(result))
            requestMembers(questionId);
        else {
            members = AppHelper.getBodyArray("groupMembers", result);
            adapter = new GroupMemberAdapter(this, members);
            gridView.setAdapter(adapter);
        }
    }

    private void requestMembers(String questionId) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("questionId",questionId);
        showProgress("数据加载中，请稍等...");

        RequestSender.getInstance().get(ApiPaths.GROUP_MEMBER_LIST_BY_QUESTION_ID, params, new ResultHandler() {
            @Override
            public void networkEnd(final JSONObject json) {
                hiddenProgress();
                // A missing or empty groupMembers array leaves the grid without an adapter and
                // makes the same two-argument showProgress call that failures use.
                members = json.optJSONArray("groupMembers");

                if(null != members && members.length() != 0){
                    adapter = new GroupMemberAdapter(GroupMembenActivity.this,members);
                    gridView.setAdapter(adapter);
                }else {
                    showProgress("",false);
                }
            }

            @Override
            public void networkFail(String code, String message) {
                // The base handler runs first. The nonetwork code then gets its own tips and
                // returns, while every other failure code ends in the same showProgress call as an
                // empty result.
                super.networkFail(code, message);
                hiddenProgress();
                if ("nonetwork".equals(code)) {
                    showNoNetworkTips();
                    return;
                }
                showProgress("", false);
            }
        });
    }

}

// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): reads group pages: JSON arrays of
// {groupId} or {voipAccount}; null when the page is not such an array.
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class GroupResponseParser {

    public static List<ECGroup> parseGroups(String data) {
        try {
            JSONArray array = new JSONArray(data);
            List<ECGroup> groups = new ArrayList<ECGroup>();
            for (int i = 0; i < array.length(); i++) {
                groups.add(new ECGroup(array.getJSONObject(i).getString("groupId")));
            }
            return groups;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static List<ECGroupMember> parseGroupMembers(String groupId, String data) {
        try {
            JSONArray array = new JSONArray(data);
            List<ECGroupMember> members = new ArrayList<ECGroupMember>();
            for (int i = 0; i < array.length(); i++) {
                members.add(new ECGroupMember(array.getJSONObject(i).getString("voipAccount")));
            }
            return members;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}

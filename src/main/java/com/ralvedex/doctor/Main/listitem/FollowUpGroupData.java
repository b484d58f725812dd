/*
 * Carries one follow-up conversation JSON record, an unread count and a group flag.
 * FollowUpGroupView uses the flag to choose between opening a group chat and opening the child's
 * homepage; the flag is false unless passed.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

import org.json.JSONObject;

public class FollowUpGroupData extends ItemData {

    public JSONObject json;
    public int unreadCount;
    public boolean  group = false;

    public FollowUpGroupData(JSONObject json,int unread_count){

        this.json = json;
        this.unreadCount = unread_count;
    }

    public FollowUpGroupData(JSONObject json,int unread_count, boolean group){

        this.json = json;
        this.unreadCount = unread_count;
        this.group = group;
    }

    @Override
    public byte getType() {
        return 11;
    }

}

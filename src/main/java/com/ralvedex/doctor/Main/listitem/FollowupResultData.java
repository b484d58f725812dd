/*
 * Wraps one FollowResult as a list row by copying its id, title, content and date into public
 * fields that FollowupResultItem reads; getType returns 16, the same code FollowupResultItem
 * reports.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;
import com.ralvedex.doctor.Main.Child.Followup.FollowResult;

public class FollowupResultData extends ItemData {
    public String followupId;
    public String title;
    public String content;
    public long date;
    
    private FollowResult result;
    /**
     * The result must be non-null, because its fields are read right away.
     */
    public FollowupResultData(FollowResult result) {
        this.result = result;
        this.followupId = result.id;
        this.title = result.title;
        this.content = result.content;
        this.date = result.date;
    }

    @Override
    public byte getType() {
        return 16;
    }
}

/*
 * Wraps one voice guide bean for the list and reports type 27, the code VoiceGuideItemView also
 * returns.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Bean.VoiceGuidsItem;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;

/**
 * 开讲活动
 */
public class VoiceGuideData extends ItemData {
    /**
     * 开讲活动
     */
    private VoiceGuidsItem voiceGuide;

    public VoiceGuideData(VoiceGuidsItem voiceGuide) {
        super();
        // The bean may be null; VoiceGuideItemView.setData then returns without binding.
        this.voiceGuide = voiceGuide;
    }

    /**
     * @return the voiceGuide
     */
    public VoiceGuidsItem getVoiceGuide() {
        return voiceGuide;
    }

    @Override
    public byte getType() {
        return 27;
    }

}

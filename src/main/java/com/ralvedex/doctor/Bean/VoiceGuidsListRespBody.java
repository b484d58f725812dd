/*
 * Bundles a Pager with a list of VoiceGuidsItem entries.
 */
package com.ralvedex.doctor.Bean;

import java.util.List;

import org.dorlatia.xtjc.utils.Pager;

public class VoiceGuidsListRespBody {

    private Pager pager;

    private List<VoiceGuidsItem> voiceGuids;

    /**
     * This is the only constructor. Both arguments are stored by reference, so the caller's list
     * is shared and may be null.
     */
    public VoiceGuidsListRespBody(Pager pager, List<VoiceGuidsItem> list) {
        this.pager = pager;
        voiceGuids = list;
    }

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public List<VoiceGuidsItem> getVoiceGuids() {
        return voiceGuids;
    }

    public void setVoiceGuids(List<VoiceGuidsItem> voiceGuids) {
        this.voiceGuids = voiceGuids;
    }

}

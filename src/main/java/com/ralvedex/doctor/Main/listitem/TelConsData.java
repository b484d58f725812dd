/*
 * Holds one TelConsResp as list item data; unlike the other data holders here, setResponse can
 * replace its response, and getType returns 43.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Bean.TelConsResp;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;

public class TelConsData extends ItemData {

    private TelConsResp response;

    public TelConsData(TelConsResp response) {
        this.response = response;
    }

    public TelConsResp getResponse() {
        return response;
    }

    public void setResponse(TelConsResp response) {
        this.response = response;
    }

    @Override
    public byte getType() {
        return 43;
    }
}

/*
 * Adds a serviceEnded flag to the paged list response from GeneralPagerListRespBody; the
 * constructor passes the pager and items up and stores the flag.
 */
package com.ralvedex.doctor.Bean;

import java.util.List;

import org.dorlatia.xtjc.utils.Pager;

public class FollowUpProgramRespBody<T> extends GeneralPagerListRespBody<T> {
    private boolean serviceEnded = false;

    public FollowUpProgramRespBody(Pager p, List<T> objs,boolean serviceEnded) {
        super(p, objs);
        this.serviceEnded = serviceEnded;
    }

    public boolean isServiceEnded() {
        return serviceEnded;
    }

    public void setServiceEnded(boolean serviceEnded) {
        this.serviceEnded = serviceEnded;
    }
}

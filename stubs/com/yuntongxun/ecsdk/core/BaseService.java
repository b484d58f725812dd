// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): base of the SDK's services.
package com.yuntongxun.ecsdk.core;

import android.content.Context;

public abstract class BaseService {
    protected Context context;

    protected BaseService(Context context) {
        this.context = context;
    }
}

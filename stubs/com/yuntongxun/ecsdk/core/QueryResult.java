// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the pending group request, by its request type.
package com.yuntongxun.ecsdk.core;

public class QueryResult {
    private final int requestType;

    private QueryResult(int requestType) {
        this.requestType = requestType;
    }

    public static QueryResult of(int requestType) {
        return new QueryResult(requestType);
    }

    public int getRequestType() {
        return requestType;
    }
}

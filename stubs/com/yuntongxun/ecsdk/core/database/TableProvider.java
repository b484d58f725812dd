// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): gives a table's create statements.
package com.yuntongxun.ecsdk.core.database;

public interface TableProvider {
    String[] getCreateSqls();
}

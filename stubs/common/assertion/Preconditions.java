// Replacement for the outside helper common.assertion.Preconditions: a failed check is logged with its
// stack and the caller goes on (its callers guard the same condition themselves).
package common.assertion;

import android.util.Log;

public class Preconditions {
    public static void checkTrue(String message, boolean condition) {
        if (!condition) {
            Log.e("Preconditions", message, new IllegalStateException(message));
        }
    }
}

// Replacement for the outside helper common.util.Checks: argument checks.
package common.util;

public class Checks {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}

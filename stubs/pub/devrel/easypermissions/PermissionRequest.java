// Replacement for easypermissions (pub.devrel.easypermissions): a permission request with its
// rationale dialog texts and theme.
package pub.devrel.easypermissions;

import android.app.Activity;

public final class PermissionRequest {
    final Activity host;
    final int requestCode;
    final String[] perms;
    /**
     * A rationale that is never set stays null here, so the dialog shows no message.
     * Easypermissions fills in its own default rationale text when none is given.
     */
    String rationale;
    String positiveButtonText;
    String negativeButtonText;
    int theme;

    private PermissionRequest(Activity host, int requestCode, String[] perms) {
        this.host = host;
        this.requestCode = requestCode;
        this.perms = perms;
        positiveButtonText = host.getString(android.R.string.ok);
        negativeButtonText = host.getString(android.R.string.cancel);
    }

    public static final class Builder {
        private final PermissionRequest request;

        public Builder(Activity activity, int requestCode, String... perms) {
            request = new PermissionRequest(activity, requestCode, perms);
        }

        public Builder setRationale(String rationale) {
            request.rationale = rationale;
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            request.positiveButtonText = text;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            request.negativeButtonText = text;
            return this;
        }

        public Builder setTheme(int theme) {
            request.theme = theme;
            return this;
        }

        public PermissionRequest build() {
            return request;
        }
    }
}

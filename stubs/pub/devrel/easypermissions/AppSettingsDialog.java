// Replacement for easypermissions (pub.devrel.easypermissions): a dialog that sends the user to the
// app's settings page, which returns to the host's onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity host;

    private AppSettingsDialog(Activity host) {
        this.host = host;
    }

    public void show() {
        // The title and message are fixed in this stub, and the Builder has no setters for them.
        // The easypermissions Builder lets the caller set the title, rationale and button texts.
        new AlertDialog.Builder(host)
                .setTitle("需要权限")
                .setMessage("没有所需的权限，应用可能无法正常运行。请打开应用设置页修改权限。")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        host.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", host.getPackageName(), null)), DEFAULT_SETTINGS_REQ_CODE);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {
        private final Activity host;

        public Builder(Activity activity) {
            host = activity;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(host);
        }
    }
}

/*
 * Scans one image file into the media store, then opens it in a viewer. One static connection is
 * kept: connect() leads to onMediaScannerConnected, which starts the scan, and onScanCompleted
 * opens the result and releases the connection.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.util.Log;

/**
 * 扫描图片文件，扫描完成后打开查看
 */
public class MediaScanHelper {

    private static MediaScannerConnection scanner;

    public static void scanImage(final Context context, final String imagePath) {
        Log.d("Connected", "success" + scanner);
        // Disconnecting first keeps only one connection open when scans start back to back.
        if (scanner != null) {
            scanner.disconnect();
        }
        scanner = new MediaScannerConnection(context, new MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                scanner.scanFile(imagePath, "image/*");
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                try {
                    System.out.println("URI "+uri);
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK lets startActivity work even when the given context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }
                } finally {
                    // Runs even if starting the viewer throws, so the connection is released and
                    // the field cleared for the next call.
                    scanner.disconnect();
                    scanner = null;
                }
            }
        });
        scanner.connect();
    }
}

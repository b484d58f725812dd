/*
 * Shows a local PNG in PictureShowActivity. It then broadcasts that an unrelated DownloadManager
 * download has completed and checks that the picture on screen stays the same Drawable instance.
 * png writes small test images into the app's cache directory, and these serve both as the picture
 * shown and as the download destinations.
 */
package com.ralvedex.doctor.Main.picture;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class PictureShowActivityTest extends AppTestBase {

    @Test
    public void anotherDownloadFinishingLeavesTheShownPictureAlone() throws Exception {
        Activity screen = start(new Intent(app, PictureShowActivity.class).putExtra("picLocalPath", png("xray.png").getPath()));
        ImageView photo = (ImageView) screen.findViewById(R.id.photoView1);
        Drawable shown = photo.getDrawable();
        assertNotNull(shown);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = 0;
        for (int i = 0; i < 2; i++) { // another app's; the 2nd, as ids count from 0 here and 0 is the screen's own unset id
            id = downloads.enqueue(new DownloadManager.Request(Uri.parse("http://example.com/other.png"))
                    .setDestinationUri(Uri.fromFile(png("other" + i + ".png"))));
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The completion broadcast is delivered on the main looper, so it must be idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame checks the Drawable is the same object, so a reload of even an identical
        // image would fail.
        assertSame(shown, photo.getDrawable());
    }

    /**
     * Writes a 64x48 RGB PNG, all black since a new BufferedImage is zero-filled, and returns its
     * file.
     */
    private File png(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}

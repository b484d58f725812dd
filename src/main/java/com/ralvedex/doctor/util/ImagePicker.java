/*
 * Starts camera capture or gallery picking for an Activity, either directly or from a two-item
 * ListDialog. The result comes back to that Activity's onActivityResult under REQUEST_CAMERA or
 * REQUEST_GALLERY. For the camera, the output file path is kept in the static cameraImagePath, so
 * the caller reads the image from there after the result. Each takePhoto call overwrites that
 * path.
 */
package com.ralvedex.doctor.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.MediaStore;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.dialog.ListDialog;

import java.io.File;

public class ImagePicker {

    public static String cameraImagePath = "";
    // 拍照
    public static final int REQUEST_CAMERA = 0x0b;
    // 选择相册
    public static final int REQUEST_GALLERY = 0x0c;
    public final static int requestCodeReserved = 0x0d;

    public static void takePhoto(Activity activity) {
        // When CommonUtils.requiresCamera returns false, no capture is started and cameraImagePath
        // is left as it was.
        if (!CommonUtils.requiresCamera(activity)) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current millisecond time followed by "_camera.jpg", placed under
        // DocApplication.photoDir.
        cameraImagePath = DocApplication.photoDir + "/" + System.currentTimeMillis() + "_camera.jpg";
        // The camera app writes the full-size image to this Uri, built from the file by
        // FileUtil.getUriForFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(activity, new File(cameraImagePath)));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }



    public static void pickFromGallery(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        }

    }


    public static void showPickerDialog(final Activity activity, String title) {
        Drawable[] drawables = new Drawable[]{activity.getResources().getDrawable(R.drawable.chat_image_normal),
                activity.getResources().getDrawable(R.drawable.chat_takepic_normal)};
        new ListDialog(activity, drawables, new String[]{"照相机", "本地相册"}, new ListDialog.ItemClickListener() {
            @Override
            public void onItemClick(int position, String value) {
                // Positions follow the label array: 0 is "照相机" and opens the camera, 1 is "本地相册"
                // and opens the gallery.
                switch (position) {
                    case 0:
                        takePhoto(activity);
                        break;
                    case 1:
                        pickFromGallery(activity);
                        break;
                }
            }
        }).setTitleText(title).show();
    }
}

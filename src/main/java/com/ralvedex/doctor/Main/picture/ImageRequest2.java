/*
 * Pairs an ImageView with an image file path and list position for a bitmap that PictureLoader
 * queues as pending.
 */
package com.ralvedex.doctor.Main.picture;

import android.widget.ImageView;

public class ImageRequest2 {
    public String path;//图片文件完整路径
    public ImageView view;
    public int position;//图片位置

    public ImageRequest2(ImageView view, String path, int position) {
        this.path = path;
        this.view = view;
        this.position = position;
    }
}

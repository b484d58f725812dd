/*
 * Binds an Album to a row layout. It shows the album name and picture count, shows a check mark
 * only for the combined album, and uses the album's first picture as the cover. The cover comes
 * from PictureLoader.bitmapCache when it is there. Otherwise a gray placeholder is drawn and a
 * pending request is queued for the loader's caller.
 */
package com.ralvedex.doctor.Main.picture.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.picture.PictureItemView;
import com.ralvedex.doctor.Main.picture.PictureLoader;

/**
 * 相册列表项
 *
 */
public class AlbumItemView extends PictureItemView {

    private TextView nameView;
    private TextView countView;
    private ImageView imageView;
    private ImageView checkView;

    private Album album;

    public AlbumItemView(Context context) {
        super(context);

        RelativeLayout.inflate(context, R.layout.item_imagebucket, this);
        checkView = (ImageView) findViewById(R.id.item_check);
        imageView = (ImageView) findViewById(R.id.item_image);
        nameView = (TextView) findViewById(R.id.item_name);
        countView = (TextView) findViewById(R.id.item_count);
    }

    @Override
    public void setData(Object data) {
        if(data == null)
            return;
        
        album = (Album) data;
        // Visibility is set on every bind because a reused row may have shown the combined album
        // before.
        if(album.isAll){
            checkView.setVisibility(View.VISIBLE);
        } else {
            checkView.setVisibility(View.GONE);
        }

        nameView.setText(album.name);
        countView.setText(album.count + "张");

        // Index 0 is the newest picture, since PictureLoader appends rows in descending date-taken
        // order.
        PictureItem item = album.pictures.get(0);
        Bitmap cachePic = PictureLoader.getInstance().bitmapCache.get(item.path);
        if (cachePic != null) {
            imageView.setImageBitmap(cachePic);
        } else {
            imageView.setImageResource(R.color.gray_color);
            // The request is queued with the album's position, not with a picture position.
            PictureLoader.getInstance().addPendingImage(imageView, item.path, album.position);
        }
    }

    @Override
    public byte getType() {
        return 2;
    }
}

/*
 * Builds the add-photo cell as a square icon and, once bound to an AddPhotoItem, sends taps to
 * that item's listener.
 */
package com.ralvedex.doctor.Main.picture.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.picture.PictureItemView;
import com.ralvedex.doctor.util.CommonUtils;

/**
 * 用于添加图片的操作项
 */
public class AddPhotoItemView extends PictureItemView {

    private ImageView imageView;

    public AddPhotoItemView(Context context) {
        super(context);

        int p = CommonUtils.dpToPx(50.0F);
        int screenWidth2 = context.getResources().getDisplayMetrics().widthPixels;
        // The side is a quarter of the screen width minus 50dp. For example, at 1080 px with 50dp
        // equal to 150 px, the side is (1080 - 150) / 4 = 232.
        int w2 = (screenWidth2 - p) / 4;

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.icon_add);
        
        addView(imageView, w2, w2);
    }

    @Override
    public void setData(Object data) {
        // Null data leaves any listener set by an earlier bind in place.
        if(data == null)
            return;
        
        AddPhotoItem takePhoto = (AddPhotoItem) data;

        setOnClickListener(takePhoto.clickListener);
    }

    @Override
    public byte getType() {
        return 3;
    }
}

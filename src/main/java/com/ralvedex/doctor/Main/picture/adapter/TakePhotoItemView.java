/*
 * Builds the take-photo cell as a square icon on a dark background and, once bound to a
 * TakePhotoItem, sends taps to that item's listener.
 */
package com.ralvedex.doctor.Main.picture.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.picture.PictureItemView;
import com.ralvedex.doctor.util.CommonUtils;

/**
 * 拍照操作项（跳转到拍照功能）
 */
public class TakePhotoItemView extends PictureItemView {

    private ImageView imageView;

    public TakePhotoItemView(Context context) {
        super(context);

        int p = CommonUtils.dpToPx(8.0F);
        int screenWidth2 = context.getResources().getDisplayMetrics().widthPixels;
        // Uses the same width formula as PictureSelectItemView. For example, at 1080 px with 8dp
        // equal to 24 px, the side is (1080 - 24) / 3 = 352.
        int w2 = (screenWidth2 - p) / 3;

        imageView = new ImageView(context);
        imageView.setBackgroundResource(R.color.deep_color);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.take_photo);
        
        addView(imageView, w2, w2);
    }

    @Override
    public void setData(Object data) {
        // Null data leaves any listener set by an earlier bind in place.
        if(data == null)
            return;
        
        TakePhotoItem takePhoto = (TakePhotoItem) data;

        setOnClickListener(takePhoto.clickListener);
    }

    @Override
    public byte getType() {
        return 0;
    }
}

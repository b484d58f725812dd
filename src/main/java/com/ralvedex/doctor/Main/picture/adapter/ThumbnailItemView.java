/*
 * Square thumbnail cell for a PictureItemCopy. It shows the bitmap cached under the picture's
 * path, and on a miss decodes one directly instead of queueing a pending request.
 */
package com.ralvedex.doctor.Main.picture.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.picture.PictureItemView;
import com.ralvedex.doctor.Main.picture.PictureLoader;
import com.ralvedex.doctor.util.CommonUtils;

/**
 * 图片选择器 -> 已选图片列表缩略图
 *
 */
public class ThumbnailItemView extends PictureItemView{

    private ImageView imageView;
    private PictureItemCopy picture;

    public ThumbnailItemView(Context context) {
        super(context);

        int p = CommonUtils.dpToPx(35.0F);
        int screenWidth2 = context.getResources().getDisplayMetrics().widthPixels;
        // A quarter of the screen width minus 35dp; at 1080 px with 35dp equal to 105 px, the side
        // is 243.
        int w2 = (screenWidth2 - p) / 4;

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundResource(R.color.gray_color);
        addView(imageView, w2, w2);
    }

    @Override
    public void setData(Object data) {
        if(data == null)
            return;
        
        picture = (PictureItemCopy) data;
        Bitmap cachePic = PictureLoader.getInstance().bitmapCache.get(picture.path);
        if (cachePic != null) {
            imageView.setImageBitmap(cachePic);
        } else {
            // The decode runs on the binding thread and its result is not cached, so every bind of
            // an uncached picture decodes the file again. A null result leaves only the gray
            // background showing.
            Bitmap pic = PictureLoader.getInstance().decodeSampledBitmap(picture.path, true);
            imageView.setImageBitmap(pic);
        }
    }

    @Override
    public byte getType() {
        return 4;
    }
}

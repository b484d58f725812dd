/*
 * Grid cell for choosing a picture. It binds a PictureItem, shows its cached bitmap or queues a
 * pending load, and draws its check state. Tapping the check flips picture.selected first and then
 * calls PictureLoader.toggleSelect, whose result chooses the icon or a toast; the item's own
 * listener runs afterwards. Tapping elsewhere in the cell opens the viewer.
 */
package com.ralvedex.doctor.Main.picture.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.picture.PictureItemView;
import com.ralvedex.doctor.Main.picture.PictureLoader;
import com.ralvedex.doctor.Main.picture.PictureShowAndSelectActivity;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.SingleToast;

/**
 * 选图器图片项(仅限选图之用)
 */
public class PictureSelectItemView extends PictureItemView {

    private ImageView checkView;
    private ImageView imageView;
    
    private PictureItem picture;
    

    public PictureSelectItemView(final Context context) {
        super(context);

        RelativeLayout.inflate(context, R.layout.item_pictureselect, this);

        checkView = (ImageView) findViewById(R.id.item_check);
        imageView = (ImageView) findViewById(R.id.item_image);

        int width = CommonUtils.dpToPx(8.0F);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The side is a third of the screen width minus 8dp, the same formula TakePhotoItemView
        // uses, so the camera cell matches the picture cells.
        int w = (screenWidth - width) / 3;

        imageView.getLayoutParams().width = w;
        imageView.getLayoutParams().height = w;
        
        checkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(picture.selected){
                    //当前状态为：选中；更改为：未选中
                    picture.selected = false;
                } else {
                    //当前状态为：未选中；更改为：选中。需要先判断选中项是否已经达到最大值，达到最大值提示
                    if(PictureLoader.getInstance().getSelectedPictures().size() >= 4){
                        SingleToast.show("选中数已经达到最大值！");
                        return;
                    } else {
                        picture.selected = true;
                    }
                }
                
                // The flag now holds the wanted state, and toggleSelect brings the list in line: 1
                // after un-checking and 2 after checking. Codes 4 and -1 match no case and leave
                // the icon unchanged.
                switch (PictureLoader.getInstance().toggleSelect(picture)) {
                case 0:
                    SingleToast.show("移除选中失败！");
                    break;

                case 1:
                    checkView.setImageResource(R.drawable.icon_check_no);
                    break;

                case 2:
                    checkView.setImageResource(R.drawable.icon_selected);
                    break;

                case 3:
                    SingleToast.show("选中数已经达到最大值！");
                    break;
                }

                // Runs whatever toggleSelect returned, and passes null as the clicked view.
                if (picture != null && picture.clickListener != null) {
                    picture.clickListener.onClick(null);
                }
            }
        });
        
        //点击事件,图片查看器
        setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opens the viewer at picture.position minus one, so position 1 maps to index 0.
                PictureShowAndSelectActivity.startForResult((Activity)context, picture.position - 1);
            }
        });
    }

    @Override
    public void setData(Object data) {
        if(data == null)
            return;
        
        picture = (PictureItem) data;
        
        // The icon is reset on every bind because a reused cell may still show the previous
        // picture's state.
        if (picture.selected) {
            checkView.setImageResource(R.drawable.icon_selected);
        } else {
            checkView.setImageResource(R.drawable.icon_check_no);
        }

        Bitmap cachePic = PictureLoader.getInstance().bitmapCache.get(picture.path);
        if (cachePic != null) {
            imageView.setImageBitmap(cachePic);
        } else {
            imageView.setImageResource(R.color.gray_color);
            PictureLoader.getInstance().addPendingImage(imageView, picture.path, picture.position);
        }
    }

    @Override
    public byte getType() {
        return 1;
    }
}

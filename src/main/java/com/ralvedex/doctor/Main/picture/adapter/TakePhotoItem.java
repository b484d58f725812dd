/*
 * Model for the take-photo cell that holds the listener its view attaches; type 0 pairs it with
 * TakePhotoItemView.
 */
package com.ralvedex.doctor.Main.picture.adapter;

import android.view.View;

import com.ralvedex.doctor.Main.picture.PictureItemModel;

/**
 * 拍照操作项
 */
public class TakePhotoItem extends PictureItemModel{
    public View.OnClickListener clickListener;

    public TakePhotoItem(View.OnClickListener listener){
        clickListener = listener;
    }

    @Override
    public byte getType() {
        return 0;
    }
}

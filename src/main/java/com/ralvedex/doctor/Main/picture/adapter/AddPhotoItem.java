/*
 * Model for the add-photo cell that carries the listener its view installs; type 3 pairs it with
 * AddPhotoItemView.
 */
package com.ralvedex.doctor.Main.picture.adapter;

import android.view.View;

import com.ralvedex.doctor.Main.picture.PictureItemModel;

public class AddPhotoItem extends PictureItemModel{
    public View.OnClickListener clickListener;

    public AddPhotoItem(View.OnClickListener listener){
        clickListener = listener;
    }

    @Override
    public byte getType() {
        return 3;
    }
}

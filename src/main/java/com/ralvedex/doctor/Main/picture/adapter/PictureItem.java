/*
 * One selectable image holding its MediaStore id, file and thumbnail paths, and the selected flag
 * that PictureLoader keeps in step with its selection list.
 */
package com.ralvedex.doctor.Main.picture.adapter;

import android.view.View;

import com.ralvedex.doctor.Main.picture.PictureItemModel;

/**
 * 单张选择图片
 */
public class PictureItem extends PictureItemModel{
    public String id; //图的原始id
    public String thumbPath;//缩略图完整路径
    public String path;//完整路径
    public boolean selected = false;//是否已被选择
    public View.OnClickListener clickListener;

    public PictureItem(){

    }

    @Override
    public byte getType() {
        return 1;
    }
}

/*
 * Groups the pictures of one MediaStore bucket, or of every bucket when isAll is set; type 2 marks
 * album rows.
 */
package com.ralvedex.doctor.Main.picture.adapter;

import com.ralvedex.doctor.Main.picture.PictureItemModel;

import java.util.List;

/**
 * 图片相册
 */
public class Album extends PictureItemModel{
    public int count = 0;//图片数量
    public String name;//相册名
    public List<PictureItem> pictures;//相册下所有图片
    public boolean isAll = false;

    @Override
    public byte getType() {
        return 2;
    }
}

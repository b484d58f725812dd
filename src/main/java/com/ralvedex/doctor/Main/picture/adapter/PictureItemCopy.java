/*
 * Copies the id, both paths and the selected flag of a PictureItem; clickListener is not copied.
 */
package com.ralvedex.doctor.Main.picture.adapter;

public class PictureItemCopy extends PictureItem {
    public PictureItemCopy(PictureItem pi){
        id = pi.id;
        thumbPath = pi.thumbPath;
        path = pi.path;
        selected = pi.selected;
    }
    
    @Override
    public byte getType() {
        return 4;
    }
}

/*
 * Holds one selectable article row (the article bean, its list position and a select listener) and
 * returns type code 38, the same code ArticleSelectItem returns.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Bean.ArticleBeam;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;

public class ArticleSelectData extends ItemData {

    public interface ItemSelectListener{
        /**
         * Receives the dicId of the article whose radio button was just checked in
         * ArticleSelectItem.
         */
        void select(int dicId);
    }

    public ArticleBeam article; //当前条目对象

    public int position;//当前条目的位置

    public ItemSelectListener listener; //条目监听


    public ArticleSelectData(int pos,ArticleBeam article,ItemSelectListener listener) {
        this.listener = listener;
        this.article = article;
        this.position = pos;
    }

    @Override
    public byte getType() {
        return 38;
    }
}

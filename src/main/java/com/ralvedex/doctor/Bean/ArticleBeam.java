/*
 * Article list item whose id, title and image are fixed; selected is the one writable field and
 * starts false.
 */
package com.ralvedex.doctor.Bean;

/**
 * 可推送的知识文章；selected 只在本地标记选中
 */
public class ArticleBeam {
    /**
     * An int, unlike most ids in these beans, which are Strings.
     */
    private int dicId;
    private String title;
    private String img;
    private boolean selected;

    public int getDicId() {
        return dicId;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

/*
 * Cause option with fixed name and id from the constructor and a selected flag that starts false
 * and drives getTextColor.
 */
package com.ralvedex.doctor.Bean;

/**
 * 未用药原因选项；id 为 -1 表示“其它”
 */
public class CauseBeam {
    private String name;
    private int id;
    private boolean selected;

    public CauseBeam(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 选中时白字（选中背景上），否则深灰
     */
    public String getTextColor() {
        // Example: after setSelected(true) this returns "#FFFFFF"; by default it returns
        // "#333333".
        return selected ? "#FFFFFF" : "#333333";
    }
}

/*
 * Read-only pair of image URLs, small and orginal, with no setters.
 */
package com.ralvedex.doctor.Bean;

/**
 * 网络图片：缩略图与原图地址
 */
public class Picture {
    private String small;
    private String orginal;

    public String getSmall() {
        return small;
    }

    public String getOrginal() {
        return orginal;
    }
}

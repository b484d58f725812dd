/*
 * Holds a read-only recipient child for a push: avatar reference, name, the gender-and-age text in
 * gencer, ChildInfo.ChildTag labels and a checked flag.
 */
package com.ralvedex.doctor.Bean;

import java.util.List;

/**
 * 推送接收儿童：头像、姓名、性别年龄文字、标签和是否勾选
 */
public class ReceiveChildBeam {
    private String headIv;
    private String name;
    private String gencer;
    private List<ChildInfo.ChildTag> sign;
    private boolean checked;

    public String getHeadIv() {
        return headIv;
    }

    public String getName() {
        return name;
    }

    public String getGencer() {
        return gencer;
    }

    public List<ChildInfo.ChildTag> getSign() {
        return sign;
    }

    public boolean isChecked() {
        return checked;
    }
}

/*
 * Read-only growth-hormone brand option with an id and a display name.
 */
package com.ralvedex.doctor.Bean;

/**
 * 生长激素品牌选项
 */
public class Somatotrophin {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

/*
 * Read-only initial-diagnosis option with an id and a display name.
 */
package com.ralvedex.doctor.Bean;

/**
 * 初步诊断选项
 */
public class TentativeDiagnosis {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

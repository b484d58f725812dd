/*
 * Read-only reply template made of an id and the text to insert.
 */
package com.ralvedex.doctor.Bean;

/**
 * 回复模板
 */
public class ReplyInfor {
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}

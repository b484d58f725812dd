/*
 * Read-only specialist-knowledge entry with an id, title, body content and a thumbnail URL.
 */
package com.ralvedex.doctor.Bean;

/**
 * 专科知识条目
 */
public class SpecialistKnowledgeItem {
    private String id;
    private String title;
    private String content;
    private String thumbnailUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}

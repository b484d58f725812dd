package com.ralvedex.doctor.Bean;

/**
 * 语音指导条目
 */
public class VoiceGuidsItem {
    /**
     * These are the same four fields as SpecialistKnowledgeItem. With no setters, each getter
     * returns null unless the field is filled by reflection.
     */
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

/*
 * Carries one question and its answer as thirteen string fields. The question side has a title,
 * content, type, date, asker and asker id, and the answer side has content, answerer and date. The
 * rest are an id, a child age name, a hospital id and an active flag. Dates and the flag are kept
 * as strings, so no parsing or validation happens here.
 */
package com.ralvedex.doctor.Bean;

import java.io.Serializable;

public class Question implements Serializable {

    /**
     * Fixed at 1L. Changing it makes Question objects that were serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    private String quTitle;

    private String quContent;

    private String quType;

    private String quDate;

    private String quAsker;

    private String asContent;

    private String asAnswerer;

    private String asDate;

    private String quAskerId;

    private String childAgeName;

    private String hospitalId;

    private String activeFlag;

    /**
     * Needed alongside the four-argument constructor, because declaring that one removes the
     * implicit no-argument constructor.
     */
    public Question() {
    }

    /**
     * Sets only the four question fields. The id, asker, answer and remaining fields stay null
     * until their setters run.
     */
    public Question(String quTitle, String quContent, String quType, String quDate) {
        this.quTitle = quTitle;
        this.quContent = quContent;
        this.quType = quType;
        this.quDate = quDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuTitle() {
        return quTitle;
    }

    public void setQuTitle(String quTitle) {
        this.quTitle = quTitle;
    }

    public String getQuContent() {
        return quContent;
    }

    public void setQuContent(String quContent) {
        this.quContent = quContent;
    }

    public String getQuType() {
        return quType;
    }

    public void setQuType(String quType) {
        this.quType = quType;
    }

    public String getQuDate() {
        return quDate;
    }

    public void setQuDate(String quDate) {
        this.quDate = quDate;
    }

    public String getQuAsker() {
        return quAsker;
    }

    public void setQuAsker(String quAsker) {
        this.quAsker = quAsker;
    }

    public String getAsContent() {
        return asContent;
    }

    public void setAsContent(String asContent) {
        this.asContent = asContent;
    }

    public String getAsAnswerer() {
        return asAnswerer;
    }

    public void setAsAnswerer(String asAnswerer) {
        this.asAnswerer = asAnswerer;
    }

    public String getAsDate() {
        return asDate;
    }

    public void setAsDate(String asDate) {
        this.asDate = asDate;
    }

    public String getQuAskerId() {
        return quAskerId;
    }

    public void setQuAskerId(String quAskerId) {
        this.quAskerId = quAskerId;
    }

    public String getChildAgeName() {
        return childAgeName;
    }

    public void setChildAgeName(String childAgeName) {
        this.childAgeName = childAgeName;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(String activeFlag) {
        this.activeFlag = activeFlag;
    }
}

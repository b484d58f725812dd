/*
 * Holds a Serializable receiver entry, so it can travel in Intent extras. The grid type can be
 * changed later through setType, which lets the same child move between cell roles.
 */
package com.ralvedex.doctor.Bean;

import java.io.Serializable;

/**
 * 知识推送接收人（儿童及其订单）。type 为 AssistantGridAdapter 的格子类型（0 接收人，1 添加，2 删除）；
 * 两个接收人的订单和儿童相同即视为同一个
 */
public class ReceiverBeam implements Serializable {
    private String orderId;
    private String gravatar;
    private String name;
    private String childId;
    private int type;
    private boolean selected;

    public ReceiverBeam() {
    }

    public ReceiverBeam(String orderId, String gravatar, String name, String childId, int type, boolean selected) {
        this.orderId = orderId;
        this.gravatar = gravatar;
        this.name = name;
        this.childId = childId;
        this.type = type;
        this.selected = selected;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getGravatar() {
        return gravatar;
    }

    public String getName() {
        return name;
    }

    public String getChildId() {
        return childId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReceiverBeam)) return false;
        ReceiverBeam that = (ReceiverBeam) o;
        // Only orderId and childId take part. Gravatar, name, type and selected are ignored, so an
        // entry with another type or name still matches in List.contains, indexOf or a HashSet.
        return equal(orderId, that.orderId) && equal(childId, that.childId);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals uses, as 31 * hash(orderId) + hash(childId), so
        // equal receivers always hash alike. A null field adds 0, so an entry with both fields
        // null hashes to 0.
        return 31 * (orderId == null ? 0 : orderId.hashCode()) + (childId == null ? 0 : childId.hashCode());
    }

    /**
     * Compares two strings and allows null: two nulls match, and null never matches a non-null
     * value.
     */
    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}

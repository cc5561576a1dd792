/*
 * Serializable snapshot of a destination's message passed between the agent RPC methods and the
 * client: header fields as nullable strings and boxed numbers, plus a map of custom properties.
 * The derived checks at the end read delivery mode, redelivery and dead-letter state from these
 * fields, treating null as a default.
 */
package org.fusesource.web.console.client.common;

import java.io.Serializable;
import java.util.Map;

public class DestinationMessage implements Serializable {
    private String messageId;
    private String replyTo;
    private String deliveryMode;
    private String priority;
    private String text;
    private String correlationID;
    private String type;
    private String destination;
    private Long expiration;
    private Long timestamp;
    private String groupID;
    private Integer groupSeq;
    private Boolean redelivered;

    /**
     * May be null when built with the no-arg constructor.
     */
    private Map<String,Serializable> properties;
    private String originalDestination;

    /**
     * Leaves every field null; the boolean checks below handle that.
     */
    public DestinationMessage() {
    }

    public DestinationMessage(Map<String, Serializable> properties) {
        // Keeps the caller's map itself, so later changes to it show through here.
        this.properties = properties;
    }

    public String toString() {
        // Only id, text and properties appear; the other headers are left out.
        return "Message[id: " + messageId + " text: " + text + " data: " + properties + "]";
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(String deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public Map<String, Serializable> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Serializable> properties) {
        this.properties = properties;
    }

    public String getCorrelationID() {
        return correlationID;
    }

    public String getType() {
        return type;
    }

    public String getGroupID() {
        return groupID;
    }

    public Integer getGroupSeq() {
        return groupSeq;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public Long getExpiration() {
        return expiration;
    }

    public void setExpiration(Long expiration) {
        this.expiration = expiration;
    }

    public Boolean getRedelivered() {
        return redelivered;
    }

    public void setRedelivered(Boolean redelivered) {
        this.redelivered = redelivered;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCorrelationID(String correlationID) {
        this.correlationID = correlationID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setGroupSeq(Integer groupSeq) {
        this.groupSeq = groupSeq;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOriginalDestination() {
        return originalDestination;
    }

    public void setOriginalDestination(String originalDestination) {
        this.originalDestination = originalDestination;
    }

    /**
     * Persistent unless deliveryMode equals "NON-PERSISTENT" exactly: null, "PERSISTENT" or
     * "non-persistent" (case differs) all return true.
     */
    public boolean isPersistent() {
        return deliveryMode == null || !"NON-PERSISTENT".equals(deliveryMode);
    }

    /**
     * Null-safe unboxing, so an unset flag reads as false.
     */
    public boolean isRedelivered() {
        return redelivered != null && redelivered;
    }

    /**
     * True only when both destinations are set and differ; for example originalDestination "A" and
     * destination "DLQ" give true, while a null on either side gives false.
     */
    public boolean isDeadLetterMessage() {
        return originalDestination != null && destination != null && !originalDestination.equals(destination);
    }
}

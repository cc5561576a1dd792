/*
 * Carries one MBean attribute's metadata and current value to the browser; the no-argument
 * constructor lets serialization rebuild it. The value can be held three ways: as display text, as
 * a number and as references to other MBeans. setNumberValue fills both the number and the text,
 * while setValueText alone leaves any number unchanged. The name of the owning MBean is set after
 * construction.
 */
package org.fusesource.web.console.client.common;

import java.io.Serializable;

/**
 * Represents an attribute of an MBean with its current value
 */
public class MBeanAttribute implements Serializable, Name {
    private String name;
    private String type;
    private String description;
    private boolean is;
    private boolean readable;
    private boolean writable;
    private String valueText;
    /**
     * Numbers cross the RPC boundary as doubles; valueText keeps the exact text.
     */
    private Double numberValue;
    private ObjectNameRef[] valueRefs;
    private String parentMbean;

    public MBeanAttribute() {
    }

    public MBeanAttribute(String name, String type, String description, boolean is, boolean readable, boolean writable) {
        this.name = name;
        this.type = type;
        this.description = description;
        this.is = is;
        this.readable = readable;
        this.writable = writable;
    }

    public String toString() {
        return "MBeanAttribute[" + name + ": " + valueText + "]";
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public boolean isIs() {
        return is;
    }

    public boolean isReadable() {
        return readable;
    }

    public boolean isWritable() {
        return writable;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public Number getNumberValue() {
        return numberValue;
    }

    /**
     * Also sets the value text, so numbers show in the attribute views.
     */
    public void setNumberValue(Number numberValue) {
        // Any Number is widened to a Double, so a large Long can lose precision here:
        // 9007199254740993L is stored as 9007199254740992.0, while valueText below keeps the exact
        // digits from the Number's own toString.
        this.numberValue = numberValue == null ? null : new Double(numberValue.doubleValue());
        this.valueText = numberValue == null ? null : numberValue.toString();
    }

    /**
     * True only after a non-null number was set; setValueText alone never makes the attribute
     * numeric.
     */
    public boolean isNumber() {
        return numberValue != null;
    }

    public ObjectNameRef[] getValueRefs() {
        return valueRefs;
    }

    public void setValueRefs(ObjectNameRef[] valueRefs) {
        this.valueRefs = valueRefs;
    }

    public String getParentMbean() {
        return parentMbean;
    }

    public void setParentMbean(String parentMbean) {
        this.parentMbean = parentMbean;
    }
}

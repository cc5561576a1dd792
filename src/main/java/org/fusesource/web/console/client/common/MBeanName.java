package org.fusesource.web.console.client.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents the name of an MBean
 */
public class MBeanName implements Serializable, Name {
    private String domain;
    private String canonicalName;
    private HashMap keyPropertyList;
    private String[] treePath;
    private MBeanAttribute[] attributes;

    public MBeanName() {
    }

    public MBeanName(String domain, String canonicalName, String[] treePath, Map keyPropertyList, MBeanAttribute[] attributes) {
        this.domain = domain;
        this.canonicalName = canonicalName;
        this.treePath = treePath;
        // Copies the map, so later changes to the argument are not seen; a null map throws
        // NullPointerException.
        this.keyPropertyList = new HashMap(keyPropertyList);
        this.attributes = attributes;
    }

    /**
     * Updates this object with the new values from the given object name
     */
    public void update(MBeanName newData) {
        // Only attributes and key properties are refreshed; domain, canonical name and tree path
        // keep their old values. The new key property map is shared with newData, not copied.
        attributes = newData.attributes;
        keyPropertyList = newData.keyPropertyList;
    }

    public MBeanAttribute[] getAttributes() {
        return attributes;
    }


    /**
     * Returns the attribute with the given name
     */
    public MBeanAttribute getAttribute(String name) {
        return getAttribute(name, attributes);
    }

    /**
     * Returns the attribute with the given name in the given attribute list
     */
    public static MBeanAttribute getAttribute(String name, MBeanAttribute[] attributeArray) {
        // The first attribute with a matching name wins. A null array throws, and so does a null
        // name once the array is non-empty.
        for (MBeanAttribute attribute : attributeArray) {
            if (name.equals(attribute.getName())) {
                return attribute;
            }
        }
        return null;
    }

    public MBeanAttribute[] getChartAttributes() {
        List<MBeanAttribute> chartAttributesList = new ArrayList<MBeanAttribute>();

        // Keeps only numeric attributes, in their original order; the result is an empty array
        // when none qualify.
        for (int i = 0; i < attributes.length; i++) {
            MBeanAttribute attribute = attributes[i];

            if (attribute.isNumber()) {
                chartAttributesList.add(attributes[i]);
            }
        }

        MBeanAttribute[] chartAttributes = new MBeanAttribute[chartAttributesList.size()];
        chartAttributesList.toArray(chartAttributes);

        return chartAttributes;
    }

    public void setAttributes(MBeanAttribute[] attributes) {
        this.attributes = attributes;
    }

    public String toString() {
        // Produces the canonical name directly followed by the map's own text form, with no
        // separator.
        return canonicalName + keyPropertyList;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCanonicalName() {
        return canonicalName;
    }

    public void setCanonicalName(String canonicalName) {
        this.canonicalName = canonicalName;
    }

    public Map getKeyPropertyList() {
        return keyPropertyList;
    }

    public void setKeyPropertyList(Map keyPropertyList) {
        this.keyPropertyList = new HashMap(keyPropertyList);
    }


    /**
     * Returns the type property value if its defined on the mbean name and is not blank,
     * otherwise the Type property value.
     */
    public String getType() {
        String answer = getProperty("type");
        // Lowercase "type" takes precedence; the "Type" fallback is returned even when it is
        // itself blank.
        if (isBlank(answer)) {
            return getProperty("Type");
        }
        return answer;
    }

    /**
     * Returns the last value in the treePath, or if the treePath is empty the name property value
     * if its defined on the mbean name and is not blank.
     *
     * @return the name or default to the canonical name
     */
    public String getName() {
        // Assumes treePath is non-null. For the path {"a", "b"} this returns "b", even if that
        // segment is blank.
        String[] path = getTreePath();
        int last = path.length - 1;
        if (last >= 0) {
            return path[last];
        }

        // Fallback order is "name", then "Name", then the canonical name.
        String answer = getProperty("name");
        if (isBlank(answer)) {
            answer = getProperty("Name");
            if (isBlank(answer)) {
                return getCanonicalName();
            }
        }
        return answer;
    }

    public String[] getTreePath() {
        return treePath;
    }

    public void setTreePath(String[] treePath) {
        this.treePath = treePath;
    }

    public static boolean isBlank(String text) {
        // Whitespace-only text counts as blank.
        return text == null || text.trim().length() == 0;
    }

    public String getProperty(String name) {
        if (keyPropertyList != null) {
            // Key property values must be Strings, or this cast throws ClassCastException.
            return (String) keyPropertyList.get(name);
        }
        return null;
    }

    /**
     * Returns the list of object names as attributes which have their own children
     */
    public List<MBeanAttribute> getChildrenAttributes() {
        List<MBeanAttribute> answer = new ArrayList<MBeanAttribute>();
        for (MBeanAttribute attribute : attributes) {
            ObjectNameRef[] valueRefs = attribute.getValueRefs();
            // An attribute counts as having children whenever its refs array is non-null, even if
            // that array is empty.
            if (valueRefs != null) {
                answer.add(attribute);
            }
        }
        return answer;
    }
}

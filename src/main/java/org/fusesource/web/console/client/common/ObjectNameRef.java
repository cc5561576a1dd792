package org.fusesource.web.console.client.common;

import java.io.Serializable;

/**
 * A reference to another MBean, by the same object name text that names its tree node
 */
public class ObjectNameRef implements Serializable {
    private String objectName;

    public ObjectNameRef() {
    }

    public ObjectNameRef(String objectName) {
        this.objectName = objectName;
    }

    public String toString() {
        return "ObjectNameRef[" + objectName + "]";
    }

    public String getObjectName() {
        return objectName;
    }
}

/*
 * Holds the name, type and description of one operation parameter, fixed at construction; the
 * no-argument constructor lets serialization rebuild it.
 */
package org.fusesource.web.console.client.common;

import java.io.Serializable;

/**
 * Represents a parameter of an MBean operation
 */
public class MBeanParameter implements Serializable, Name {
    private String name;
    private String type;
    private String description;

    public MBeanParameter() {
    }

    public MBeanParameter(String name, String type, String description) {
        this.name = name;
        this.type = type;
        this.description = description;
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
}

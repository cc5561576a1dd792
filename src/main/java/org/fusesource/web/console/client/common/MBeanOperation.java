/*
 * Describes one MBean operation, with its name, return type, description and parameter list, as a
 * serializable value for the browser; the parameter list can be replaced after construction
 * through setMBeanParameters.
 */
package org.fusesource.web.console.client.common;

import java.io.Serializable;
import java.util.List;

/**
 * Represents an operation which can be invoked on an MBean
 */
public class MBeanOperation implements Serializable, Name {
    private String name;
    private String returnType;
    private String description;
    /**
     * Null when the operation takes no parameters.
     */
    private List<MBeanParameter> mbeanParameters;

    public MBeanOperation() {
    }

    public MBeanOperation(String name, String returnType, String description, List<MBeanParameter> mbeanParameters) {
        this.name = name;
        this.returnType = returnType;
        this.description = description;
        this.mbeanParameters = mbeanParameters;
    }

    public String getName() {
        return name;
    }

    public String getReturnType() {
        return returnType;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the stored list itself, not a copy, and it can be null, so callers check before
     * iterating.
     */
    public List<MBeanParameter> getMBeanParameters() {
        return mbeanParameters;
    }

    public void setMBeanParameters(List<MBeanParameter> mbeanParameters) {
        this.mbeanParameters = mbeanParameters;
    }
}

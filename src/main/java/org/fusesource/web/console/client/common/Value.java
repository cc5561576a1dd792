package org.fusesource.web.console.client.common;

/** Represents an item which has a value */
public interface Value {

    /**
     * The result is typed as Object, so callers must check or cast the runtime type.
     */
    Object getValue();

}

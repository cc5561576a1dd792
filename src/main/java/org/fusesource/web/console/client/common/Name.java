package org.fusesource.web.console.client.common;

/** Represents an item with a name */
public interface Name {

    /**
     * Returns the name of this object
     */
    String getName();
}

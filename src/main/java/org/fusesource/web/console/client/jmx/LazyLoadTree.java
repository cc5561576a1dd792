package org.fusesource.web.console.client.jmx;

/**
 * A marker interface for tree nodes which can be lazily loaded upon expansion
 * 
 */
public interface LazyLoadTree {
    /**
     * Called to fill in the node's children when it is expanded.
     */
    void load();
}

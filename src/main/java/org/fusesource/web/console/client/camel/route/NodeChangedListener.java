package org.fusesource.web.console.client.camel.route;

/**
 * Listens to changes in the model / nodes
 */
public interface NodeChangedListener {
    /**
     * Called with the node whose expression or URI was replaced through its setter.
     */
    void onChange(CamelNode node);
}

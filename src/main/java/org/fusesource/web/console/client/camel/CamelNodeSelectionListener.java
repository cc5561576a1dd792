package org.fusesource.web.console.client.camel;

import org.fusesource.web.console.client.camel.route.CamelNode;

/**
 * A listener to be notified when a {@link CamelNode} has been selected 
 */
public interface CamelNodeSelectionListener {
    /**
     * Called with the node the user selected.
     */
    void onCamelNodeSelected(CamelNode camelNode);
}

/*
 * Fallback branch of a choice, labelled Otherwise, able to hold outputs.
 */
package org.fusesource.web.console.client.camel.route;

public class OtherwiseNode extends OutputNode {

    public OtherwiseNode() {
        setText("Otherwise");
    }

}

/*
 * Shows a camel node's diagram in a console panel titled "Diagram". createWidget fills a
 * CamelDiagram from the stored node, updates it and returns it.
 */
package org.fusesource.web.console.client.camel;

import com.google.gwt.user.client.ui.Widget;

import org.fusesource.web.console.client.ConsolePanel;
import org.fusesource.web.console.client.camel.route.CamelNode;

public class DiagramConsole extends ConsolePanel {

    private CamelNode camelNode;
    private AbstractDiagram diagram;

    public DiagramConsole(CamelNode camelNode) {
        super("Diagram");
        this.camelNode = camelNode;
        diagram = new CamelDiagram();
    }

    /**
     * Only calls update on the existing diagram and does not re-read the node, so later changes to
     * the node's outputs are not redrawn here.
     */
    public void refresh() {
        if (diagram != null) {
            diagram.update();
        }
    }

    @Override
    protected Widget createWidget() {
        diagram.createContents(camelNode);
        diagram.update();
        return diagram;
    }
}

package org.fusesource.web.console.client.camel;

import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import org.fusesource.web.console.client.camel.route.CamelNode;

import pl.balon.gwt.diagrams.client.connection.StraightConnection;
import pl.balon.gwt.diagrams.client.connector.Connector;

/**
 * A diagram of nodes placed at pixel positions, each shown as its icon above its label, with a
 * straight line between each pair of connected nodes.
 */
public abstract class AbstractDiagram extends AbsolutePanel {
    private static final int ICON_SIZE = 32;
    private List<Connector[]> connections = new ArrayList<Connector[]>();
    private List<Widget> lines = new ArrayList<Widget>();

    public AbstractDiagram() {
        setSize("100%", "100%");
    }

    /**
     * Adds the nodes and connections that show the given camel node.
     */
    protected abstract void createContents(CamelNode camelNode);

    /**
     * Draws the lines of all connections afresh, beneath the nodes.
     */
    public void update() {
        for (Widget line : lines) {
            remove(line);
        }
        lines.clear();
        for (Connector[] connection : connections) {
            Widget line = new StraightConnection(connection[0], connection[1]);
            insert(line, connection[0].getLeft(), connection[0].getTop(), 0);
            lines.add(line);
        }
    }

    /**
     * Places a node with its icon at x,y and its label (HTML) below, and returns the connector at
     * the centre of the icon. A null title gives the node no tooltip.
     */
    protected Connector createConnector(String imageUrl, String text, int x, int y, String title) {
        FlowPanel node = new FlowPanel();
        node.setStyleName("diagram-node");
        node.setTitle(title);
        Image image = new Image(imageUrl);
        image.setPixelSize(ICON_SIZE, ICON_SIZE);
        node.add(image);
        node.add(new HTML(text));
        add(node, x, y);
        return new Connector(x + ICON_SIZE / 2, y + ICON_SIZE / 2);
    }

    /**
     * Joins two nodes; the line appears on the next update.
     */
    protected void connect(Connector from, Connector to) {
        connections.add(new Connector[]{from, to});
    }
}

/*
 * Lays out a tree of camel nodes as a diagram of connected nodes. The root sits at a fixed origin,
 * and each level of outputs is placed one column to the right, with siblings stacked downward.
 * createContents draws the root and hands its outputs to the recursive createConnection. That
 * method passes the running vertical position back up, so each later branch starts below the
 * earlier ones.
 */
package org.fusesource.web.console.client.camel;

import java.util.List;

import org.fusesource.web.console.client.camel.route.CamelNode;

import pl.balon.gwt.diagrams.client.connector.Connector;

/**
 * Draws a camel node and its outputs as a diagram of connected nodes.
 */
public class CamelDiagram extends AbstractDiagram {

    private static final int xPosition = 50;
    private static final int yPosition = 50;

    public CamelDiagram() {
    }

    /**
     * Returns the next free y after placing every descendant. Only leaves add 100, and a parent
     * takes its children's result. For example, with the root at (50,50) and two leaf outputs, the
     * first leaf goes to (170,50) and y becomes 150, then the second goes to (170,150) and the
     * method returns 250.
     */
    private int createConnection(Connector connector, List<CamelNode> camelNodes, int xCoordinate, int yCoordinate) {
        int xpos = xCoordinate + 120;
        int ypos = yCoordinate;
        if (camelNodes.size() > 0) {
            for (CamelNode node : camelNodes) {
                Connector con = createConnector(node.getImageUrl(), node.getText(), xpos, ypos, null);
                connect(connector, con);

                List<CamelNode> nodes = node.getOutputs();
                if (nodes.size() > 0) {
                    ypos = createConnection(con, nodes, xpos, ypos);
                } else {
                    ypos += 100;
                }
            }
        }

        return ypos;
    }

    @Override
    protected void createContents(CamelNode camelNode) {
        if (camelNode != null) {
                Connector connector =
                createConnector(camelNode.getImageUrl(), camelNode.getText(), xPosition, yPosition, null);

            List<CamelNode> camelNodes = camelNode.getOutputs();
            createConnection(connector, camelNodes, xPosition, yPosition);
        }
    }
}

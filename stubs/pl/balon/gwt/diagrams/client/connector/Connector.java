// Stand-in for the GWT diagrams library, which is not served: a connector is the point of a
// diagram where lines to a node meet.
package pl.balon.gwt.diagrams.client.connector;

/**
 * A point of a diagram, in pixels from its top left corner, that connections join
 */
public class Connector {
    private final int left;
    private final int top;

    public Connector(int left, int top) {
        this.left = left;
        this.top = top;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }
}

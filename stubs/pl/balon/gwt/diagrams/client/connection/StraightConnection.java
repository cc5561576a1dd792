// Stand-in for the GWT diagrams library, which is not served: a plain straight line between two
// connectors, drawn as a thin rotated div.
package pl.balon.gwt.diagrams.client.connection;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Widget;

import pl.balon.gwt.diagrams.client.connector.Connector;

/**
 * A line that starts at its own top left corner, so it belongs at the from connector's position
 */
public class StraightConnection extends Widget {

    public StraightConnection(Connector from, Connector to) {
        setElement(DOM.createDiv());
        int dx = to.getLeft() - from.getLeft();
        int dy = to.getTop() - from.getTop();
        Style style = getElement().getStyle();
        style.setWidth(Math.sqrt(dx * dx + dy * dy), Style.Unit.PX);
        style.setHeight(0, Style.Unit.PX);
        style.setProperty("borderTop", "1px solid #666");
        style.setProperty("transformOrigin", "0 0");
        style.setProperty("transform", "rotate(" + Math.atan2(dy, dx) + "rad)");
    }
}

/*
 * Route input endpoint node holding a Uri, edited through a UriForm; its label and tooltip are
 * both "From" plus the URI text.
 */
package org.fusesource.web.console.client.camel.route;

import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.TreeItem;

import org.fusesource.web.console.client.camel.RouteManager;
import org.fusesource.web.console.client.camel.UriForm;

public class FromNode extends CamelNode implements UriOwner {
    /**
     * Starts as an empty Uri rather than null; setUri may still store null, shown as just "From".
     */
    private Uri uri = new Uri();

    public FromNode() {
        setCls("from-node");
        setIconCls("from-node");
        setQtipTitle("Event Driven Consumer");
        setPatternUrl("http://activemq.apache.org/camel/event-driven-consumer.html");
        setImageUrl("images/eip/MessageEndpointIcon.png");
    }

    @Override
    public Panel createEditForm(String formId) {
        final UriForm form = new UriForm("Edit From URI", this);
        return form.createContentPanel(formId);
    }

    public void addContextMenu(final RouteManager routePanel, final Menu menu, TreeItem node, EventObject e) {
        super.addContextMenu(routePanel, menu, node, e);
    }

    public String getText() {
        return "From" + getUriText(getUri());
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        // Tells the listener of the change; an already built tree item keeps its old label.
        onChange();
    }

    protected String createQtipText() {
        // Same string as the label, stored once by getQtipText.
        return getText();
    }
}

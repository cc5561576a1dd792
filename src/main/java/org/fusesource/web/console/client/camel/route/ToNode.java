/*
 * Output endpoint node holding a Uri, edited with a UriForm; label and tooltip are "To" followed
 * by the URI text, or just "To" when the URI is null.
 */
package org.fusesource.web.console.client.camel.route;

import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.TreeItem;

import org.fusesource.web.console.client.camel.RouteManager;
import org.fusesource.web.console.client.camel.UriForm;

public class ToNode extends CamelNode implements UriOwner {
    /**
     * Defaults to an empty Uri; OutputNode.addTo replaces it before the node joins the tree.
     */
    private Uri uri = new Uri();

    public ToNode() {
        setCls("to-node");
        setIconCls("to-node");
        setQtipTitle("Message Endpoint");
        setPatternUrl("http://activemq.apache.org/camel/message-endpoint.html");
        setImageUrl("images/eip/MessageEndpointIcon.png");
    }

    @Override
    public Panel createEditForm(String formId) {
        final UriForm form = new UriForm("Edit TO URI", this);
        return form.createContentPanel(formId);
    }

    public void addContextMenu(RouteManager routePanel, Menu menu, TreeItem node, EventObject e) {
        super.addContextMenu(routePanel, menu, node, e);
    }

    public String getText() {
        return "To" + getUriText(getUri());
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        // Notifies the listener, but an existing tree item keeps the label it was built with.
        onChange();
    }

    protected String createQtipText() {
        return getText();
    }
}

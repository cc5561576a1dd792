/*
 * Single route node: keeps its input endpoints in fromNodes as well as in outputs, has an optional
 * name, and can ask the user for a from URI through a dialog before adding the node and passing it
 * to the route manager.
 */
package org.fusesource.web.console.client.camel.route;

import com.google.gwt.user.client.ui.TreeItem;

import java.util.ArrayList;
import java.util.List;

import org.fusesource.web.console.client.camel.RouteManager;
import org.fusesource.web.console.client.camel.UriWindow;
import org.fusesource.web.console.client.camel.ValidUriListener;

public class RouteNode extends OutputNode {
    private List fromNodes = new ArrayList();
    private String name;

    public RouteNode() {
        setText("Route");
        setCls("route-node");
        setIconCls("route-node");
        setImageUrl("images/eip/route.png");
    }

    public void addContextMenu(final RouteManager routePanel, final Menu menu, TreeItem node, EventObject e) {
        super.addContextMenu(routePanel, menu, node, e);
    }


    public void addFrom(final RouteManager routePanel, final RouteNode parent) {
        // The callback runs only once the dialog reports a valid URI; it adds to the given parent
        // rather than this node and then registers the new node with the manager.
        UriWindow.showWindow(null, "Add From URI", new ValidUriListener() {
            public void onValidUri(Uri uri) {
                routePanel.addCamelNode(parent.addFrom(uri));
            }
        });
    }


    public FromNode addFrom(String uri) {
        return addFrom(new Uri(uri));
    }

    public FromNode addFrom(Uri uri) {
        final FromNode from = new FromNode();
        // The URI is set before attaching so the tree label includes it.
        from.setUri(uri);
        return addFrom(from);
    }

    public FromNode addFrom(final FromNode child) {
        fromNodes.add(child);
        addOutput(child);
        return child;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List getFromNodes() {
        return fromNodes;
    }

    public void setFromNodes(List fromNodes) {
        this.fromNodes = fromNodes;
    }
}

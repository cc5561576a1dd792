/*
 * Top node grouping routes under a group name, "default" unless set; each route added is kept in
 * routes and attached as a child.
 */
package org.fusesource.web.console.client.camel.route;

import com.google.gwt.user.client.ui.TreeItem;

import java.util.ArrayList;
import java.util.List;

import org.fusesource.web.console.client.camel.RouteManager;

public class RoutesNode extends CamelNode {
    private List routes = new ArrayList();
    private String groupName = "default";

    public RoutesNode() {
        setText("Routes");
    }

    public void addContextMenu(final RouteManager routePanel, final Menu menu, TreeItem node, EventObject e) {
        super.addContextMenu(routePanel, menu, node, e);
    }

    public RouteNode addRoute() {
        return addRoute(new RouteNode());
    }

    /**
     * Attaches first, then records; the same object ends up in outputs and in routes.
     */
    public RouteNode addRoute(final RouteNode child) {
        addOutput(child);
        routes.add(child);
        return child;
    }

    public List getRoutes() {
        return routes;
    }

    public void setRoutes(List routes) {
        // Replaces only this list; outputs and the tree keep the earlier routes.
        this.routes = routes;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

}

/*
 * Tree node content that builds its widget and hands it to a handler.
 */
package org.fusesource.web.console.client;

import com.google.gwt.user.client.ui.TreeItem;

public interface WidgetNode {
    void createWidget(TreeItem item, WidgetHandler handler);
}

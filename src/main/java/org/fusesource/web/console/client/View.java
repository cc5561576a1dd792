package org.fusesource.web.console.client;

import com.google.gwt.user.client.ui.Widget;

/**
 * Views can be displayed in tabs or layouts
 */
public interface View {
    /**
     * Returns the widget display for this view
     */
    Widget getWidget();
}

/*
 * Shared WidgetHandler that ignores every widget passed to it, for callers that need no result.
 */
package org.fusesource.web.console.client;

import com.google.gwt.user.client.ui.Widget;

public class NullWidgetHandler implements WidgetHandler {
    private static final NullWidgetHandler instance = new NullWidgetHandler();

    public static NullWidgetHandler getInstance() {
        return instance;
    }

    public void onWidget(Widget widget) {
    }
}

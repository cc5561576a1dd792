/*
 * Callback that receives a widget once built, possibly asynchronously.
 */
package org.fusesource.web.console.client;

import com.google.gwt.user.client.ui.Widget;

public interface WidgetHandler {
    public void onWidget(Widget widget);
}

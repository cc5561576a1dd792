package org.fusesource.web.console.client.util;

import com.google.gwt.user.client.ui.FlexTable;

/**
 * A base class for tables which load their own contents
 */
public class FlexTableSupport extends FlexTable {

    /**
     * Replaces the table contents with the failure message.
     */
    protected void showFailureMessage(String message, Throwable caught) {
        WidgetHelper.showFailureMessage(this, message, caught);
    }
}

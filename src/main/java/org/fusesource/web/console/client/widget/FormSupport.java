package org.fusesource.web.console.client.widget;

import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FocusWidget;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import org.fusesource.web.console.client.util.HtmlHelper;
import org.fusesource.web.console.client.util.Log;

/**
 * A base class for forms laid out as label and value pairs in a grid
 */
public abstract class FormSupport {
    protected FlexTable grid = new FlexTable();
    protected FormPanel panel = new FormPanel();

    protected FormSupport() {
        grid.setCellSpacing(4);
        panel.setWidget(grid);
    }

    /**
     * Shows the warning in a popup to the right of the field, until the next click, and puts the
     * focus in the field.
     */
    public static void warning(Widget field, String message) {
        Log.info("Warning: " + message);
        PopupPanel popup = new PopupPanel(true);
        popup.setWidget(new Label(message));
        popup.setStyleName("warning");
        popup.setPopupPosition(field.getAbsoluteLeft() + field.getOffsetWidth() + 4, field.getAbsoluteTop());
        popup.show();
        if (field instanceof FocusWidget) {
            ((FocusWidget) field).setFocus(true);
        }
    }

    protected void addLabel(int row, int col, String text) {
        grid.setWidget(row, col, new Label(text));
    }

    protected TextBox addLabelAndField(int row, int col, String label) {
        return addLabelAndWidget(row, col, label, new TextBox());
    }

    protected <T extends Widget> T addLabelAndWidget(int row, int col, String label, T widget) {
        addLabel(row, col, label);
        grid.setWidget(row, col + 1, widget);
        return widget;
    }

    protected void addLabelAndText(int row, int col, String label, Object value) {
        addLabel(row, col, label);
        addText(row, col + 1, value);
    }

    /**
     * Shows the value as plain text, as values come from remote clients.
     */
    protected void addText(int row, int col, Object text) {
        grid.setText(row, col, HtmlHelper.format(text));
    }
}

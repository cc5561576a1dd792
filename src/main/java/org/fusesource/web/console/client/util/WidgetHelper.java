/*
 * Static helpers shared by the console's views. They refresh widgets and report failures through
 * MessageHelper, trim or overwrite FlexTable contents, collect widgets from grid cells through a
 * Predicate, build small panels and show OK/Cancel dialogs. Both confirm dialogs build their
 * contents through showDialog, which adds the buttons and centres the box. The caller's OK
 * listener decides what happens on OK.
 */
package org.fusesource.web.console.client.util;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FocusWidget;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import org.fusesource.web.console.client.common.util.Predicate;
import org.fusesource.web.console.client.widget.Refreshable;

/**
 * Helper methods for working with widgets
 */
public class WidgetHelper {

    /**
     * Refreshes the widget if it is Refreshable; other widgets are left alone.
     */
    public static void refresh(Widget widget) {
        if (widget instanceof Refreshable) {
            refresh((Refreshable) widget);
        }
    }

    public static void refresh(Refreshable refreshable) {
        try {
            // Any exception from refresh is caught and shown in the status popup as "Failed to
            // refresh: reason", so the caller carries on.
            refreshable.refresh();
        } catch (Exception e) {
            MessageHelper.failed("Failed to refresh", e);
        }
    }

    /**
     * Removes the rows from rowCount onwards.
     */
    public static void removeExtraRows(FlexTable grid, int rowCount) {
        // Rows are removed from the end, so the indexes still to be removed stay valid. With
        // rowCount 2 and 5 rows, rows 4, 3 and 2 go in that order. A rowCount at or above the
        // current count removes nothing.
        while (grid.getRowCount() > rowCount) {
            grid.removeRow(grid.getRowCount() - 1);
        }
    }

    /**
     * Replaces all the cells of the grid with a single cell holding the given HTML.
     */
    public static void setGridHtmlContents(FlexTable grid, String html) {
        // Clearing first leaves exactly one row with one cell, so no cells from an earlier, larger
        // table remain.
        grid.removeAllRows();
        grid.setHTML(0, 0, html);
    }

    public static void showFailureMessage(FlexTable grid, String message, Throwable caught) {
        Log.error(message, caught);
        // Both parts are escaped because the cell is set as HTML, so a message holding < or &
        // shows as text rather than markup.
        setGridHtmlContents(grid, "<b>" + SafeHtmlUtils.htmlEscape(message) + "</b>: "
                + SafeHtmlUtils.htmlEscape(String.valueOf(caught)));
    }

    public static HorizontalPanel createHorizontalPanel(Widget... widgets) {
        HorizontalPanel panel = new HorizontalPanel();
        panel.setSpacing(4);
        for (Widget widget : widgets) {
            panel.add(widget);
        }
        return panel;
    }

    public static CheckBox createReadOnlyCheckbox(boolean checked) {
        CheckBox checkBox = new CheckBox();
        checkBox.setValue(checked);
        checkBox.setEnabled(false);
        return checkBox;
    }

    public static void setEnabled(boolean enabled, FocusWidget... widgets) {
        for (FocusWidget widget : widgets) {
            widget.setEnabled(enabled);
        }
    }

    public static List<TextBoxBase> getTextBoxes(HTMLTable grid) {
        List<TextBoxBase> answer = new ArrayList<TextBoxBase>();
        // getWidgets does the cell walk, and this predicate is what keeps the cast below from
        // failing.
        List<Widget> widgets = getWidgets(grid, new Predicate<Widget>() {
            public boolean evaluate(Widget widget) {
                return widget instanceof TextBoxBase;
            }
        });
        for (Widget widget : widgets) {
            answer.add((TextBoxBase) widget);
        }
        return answer;
    }

    /**
     * Returns the widgets in the cells of the grid which match the predicate, row by row.
     */
    public static List<Widget> getWidgets(HTMLTable grid, Predicate<Widget> predicate) {
        List<Widget> answer = new ArrayList<Widget>();
        int rows = grid.getRowCount();
        for (int row = 0; row < rows; row++) {
            // Cell counts are taken per row because FlexTable rows can differ in length. Cells
            // without a widget give null and are skipped.
            int cells = grid.getCellCount(row);
            for (int col = 0; col < cells; col++) {
                Widget widget = grid.getWidget(row, col);
                if (widget != null && predicate.evaluate(widget)) {
                    answer.add(widget);
                }
            }
        }
        return answer;
    }

    /**
     * Asks the user to confirm an action: OK closes the dialog and runs it, Cancel just closes.
     */
    public static void showConfirmDialog(String title, String html, final Runnable action) {
        final DialogBox dialogBox = new DialogBox();
        showDialog(title, dialogBox, new HTML(html), new ClickListener() {
            public void onClick(Widget sender) {
                // The dialog is hidden before the action runs, so it is already gone even if the
                // action throws.
                dialogBox.hide();
                action.run();
            }
        });
    }

    /**
     * Shows the panel in the dialog with the focus in the text box. OK calls the listener, which
     * hides the dialog when it accepts the input; Cancel closes the dialog.
     */
    public static void showConfirmDialog(String title, DialogBox dialogBox, Widget panel, final TextBox focus, ClickListener okListener) {
        showDialog(title, dialogBox, panel, okListener);
        // Focus is set in a deferred command, after center() has shown the dialog, because a text
        // box that is not yet shown cannot take focus.
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
            public void execute() {
                focus.setFocus(true);
            }
        });
    }

    protected static void showDialog(String title, final DialogBox dialogBox, Widget panel, ClickListener okListener) {
        Button cancelButton = new Button("Cancel", new ClickListener() {
            public void onClick(Widget sender) {
                dialogBox.hide();
            }
        });
        // OK only calls the given listener and leaves closing to it, while Cancel always hides the
        // dialog.
        HorizontalPanel buttons = createHorizontalPanel(new Button("OK", okListener), cancelButton);
        VerticalPanel contents = new VerticalPanel();
        contents.setSpacing(4);
        contents.add(panel);
        contents.add(buttons);
        contents.setCellHorizontalAlignment(buttons, HasHorizontalAlignment.ALIGN_RIGHT);

        dialogBox.setText(title);
        dialogBox.setWidget(contents);
        // center() also shows the dialog, so no separate show call is needed.
        dialogBox.center();
    }
}

/*
 * Pairs an ExpressionForm with its dialog: the constructor builds the form and takes the form's
 * lazily created DialogBox. The two static showWindow helpers either edit an existing node, or
 * register a listener on a form with no node. Each then shows the popup.
 */
package org.fusesource.web.console.client.camel;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.PopupPanel;

import org.fusesource.web.console.client.camel.route.ExpressionNode;

public class ExpressionWindow {
    private ExpressionForm form;
    private PopupPanel window;

    public static ExpressionWindow showWindow(Button btn, String title, ExpressionNode expressionNode) {
        ExpressionWindow win = new ExpressionWindow(title, expressionNode);
        win.show(btn);
        return win;
    }

    public static ExpressionWindow showWindow(Button btn, String title, ValidExpressionListener listener) {
        // With no node, the form's language and text getters return null.
        ExpressionWindow win = new ExpressionWindow(title, null);
        // The listener goes straight onto the form field, and must be added before show.
        win.form.addValidListener(listener);
        win.show(btn);
        return win;
    }

    public ExpressionWindow(String title, ExpressionNode expressionNode) {
        form = new ExpressionForm(title, expressionNode);
        window = form.createDialogWindow();
    }

    /**
     * Shows the popup without positioning it relative to the given button.
     */
    public void show(Button btn) {
        window.show();
    }
}

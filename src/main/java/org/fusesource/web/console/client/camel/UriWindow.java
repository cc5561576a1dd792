/*
 * Pairs a UriForm with its dialog: the constructor builds the form and takes the form's lazily
 * created DialogBox. The two static showWindow helpers either edit an existing owner, or register
 * a listener on a form with no owner. Each then shows the popup.
 */
package org.fusesource.web.console.client.camel;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.PopupPanel;

import org.fusesource.web.console.client.camel.route.UriOwner;

public class UriWindow {
    private UriForm form;
    private PopupPanel window;

    public static UriWindow showWindow(Button btn, String title, ValidUriListener listener) {
        // With a null owner, the form's getUriText returns null.
        UriWindow win = new UriWindow(title, null);
        win.addValidUriListener(listener);
        win.show(btn);
        return win;
    }

    public static UriWindow showWindow(Button btn, String title, UriOwner uriOwner) {
        UriWindow win = new UriWindow(title, uriOwner);
        win.show(btn);
        return win;
    }

    public UriWindow(String title, UriOwner uriOwner) {
        form = new UriForm(title, uriOwner);
        window = form.createDialogWindow();
    }

    /**
     * Delegates to the form, which keeps only the latest listener.
     */
    public void addValidUriListener(ValidUriListener listener) {
        form.addValidUriListener(listener);
    }

    /**
     * Shows the popup without positioning it relative to the given button.
     */
    public void show(Button btn) {
        window.show();
    }
}

/*
 * Holds the editing state for the URI of a UriOwner, or for no owner when UriWindow is opened with
 * only a listener. getUriText reads through the owner and returns null without one. The dialog is
 * created lazily with the form's title and reused. createContentPanel returns an empty
 * SimplePanel.
 */
package org.fusesource.web.console.client.camel;

import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.SimplePanel;

import org.fusesource.web.console.client.camel.route.UriOwner;

public class UriForm {

    /** The uri node that we are editing */
    private UriOwner uriOwner;
    private ListBox listBox;
    /**
     * Two sample endpoint URIs, one per row.
     */
    private static String[][] defaultFeeds = new String[][]{{"activemq:Foo.Bar"},
            {"seda:Foo.Bar"},
    };
    private ValidUriListener validUriListener;
    private FormPanel form;
    private DialogBox window;
    private final String title;

    public UriForm(String title, UriOwner uriOwner) {
        this.title = title;
        this.uriOwner = uriOwner;
    }

    /**
     * Reads through the owner's current Uri on each call.
     */
    protected String getUriText() {
        if (uriOwner != null) {
            return uriOwner.getUri().getUri();
        }
        return null;
    }


    /**
     * The title is applied only when the DialogBox is first built; later calls return the same
     * instance unchanged.
     */
    public PopupPanel createDialogWindow() {
        if (window == null) {
            window = new DialogBox();
            window.setTitle(title);
        }
        return window;
    }

    public FormPanel getForm() {
        return form;
    }

    /**
     * Holds a single listener, and each call replaces the previous one.
     */
    public void addValidUriListener(ValidUriListener listener) {
        this.validUriListener = listener;
    }

    /**
     * Returns the main content panel for the form
     */
    public Panel createContentPanel(String id) {
        return new SimplePanel();
    }

}

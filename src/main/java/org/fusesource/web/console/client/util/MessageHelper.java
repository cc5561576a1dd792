package org.fusesource.web.console.client.util;

import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;

/**
 * Shows status and failure messages to the user in a popup at the bottom right of the window, and
 * logs them.
 */
public class MessageHelper {
    private static PopupPanel popup;
    private static Label label;
    private static Timer timer;

    public static void status(String message) {
        Log.info(message);
        show(message, "status");
    }

    public static void failed(Throwable e) {
        failed("Failed", e);
    }

    public static void failed(String message, Throwable e) {
        Log.error(message, e);
        String reason = e.getMessage() != null ? e.getMessage() : e.toString();
        show(message + ": " + reason, "failure");
    }

    /**
     * Failures stay until the user clicks elsewhere; status messages also go after ten seconds.
     */
    protected static void show(String message, String styleName) {
        if (popup == null) {
            popup = new PopupPanel(true);
            label = new Label();
            popup.setWidget(label);
            timer = new Timer() {
                @Override
                public void run() {
                    popup.hide();
                }
            };
        }
        timer.cancel();
        label.setText(message);
        popup.setStyleName(styleName);
        popup.setPopupPositionAndShow(new PopupPanel.PositionCallback() {
            public void setPosition(int width, int height) {
                popup.setPopupPosition(Window.getClientWidth() - width - 10, Window.getClientHeight() - height - 10);
            }
        });
        if (styleName.equals("status")) {
            timer.schedule(10000);
        }
    }
}

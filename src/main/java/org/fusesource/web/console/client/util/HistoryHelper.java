package org.fusesource.web.console.client.util;

import com.google.gwt.user.client.History;

/**
 * Adds history items for the screens the user opens, but none while a history token is being
 * restored, so restoring a screen does not push it again.
 */
public class HistoryHelper {
    private static boolean restoringHistory;

    /**
     * Adds the token without firing the history listeners, since the screen is already showing.
     */
    public static void newHistoryItem(String historyToken) {
        if (!restoringHistory) {
            History.newItem(historyToken, false);
        }
    }

    public static boolean isRestoringHistory() {
        return restoringHistory;
    }

    public static void setRestoringHistory(boolean restoringHistory) {
        HistoryHelper.restoringHistory = restoringHistory;
    }
}

package org.fusesource.web.console.client.widget;

import java.util.LinkedList;

/**
 * A widget which can show the part of a history token that names its own contents, such as a tab
 */
public interface HistoryAwareWidget {

    /**
     * Shows the screen named by the tokens; a widget takes the tokens it uses off the front.
     */
    void showHistoryTokens(LinkedList<String> tokens);
}

package org.fusesource.web.console.client.widget;

import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.fusesource.web.console.client.util.Log;

/**
 * A tab panel whose history token is the index of its selected tab
 */
public class HistoryAwareTabPanel extends TabPanel implements HistoryAwareWidget, Refreshable {
    private List<Refreshable> refreshables = new ArrayList<Refreshable>();

    public void addRefreshable(Refreshable refreshable) {
        refreshables.add(refreshable);
    }

    public void refresh() {
        for (Refreshable refreshable : refreshables) {
            refreshable.refresh();
        }
    }

    /**
     * Returns the widget of the selected tab, or null when no tab is selected.
     */
    public Widget getSelectedWidget() {
        int index = getTabBar().getSelectedTab();
        return index >= 0 ? getWidget(index) : null;
    }

    /**
     * Selects the tab whose index is the first token and passes the rest on to that tab's widget.
     * Without a token the first tab is shown if none is.
     */
    public void showHistoryTokens(LinkedList<String> tokens) {
        if (tokens.isEmpty()) {
            if (getTabBar().getSelectedTab() < 0 && getWidgetCount() > 0) {
                selectTab(0);
            }
            return;
        }
        String token = tokens.removeFirst();
        int index;
        try {
            index = Integer.parseInt(token);
        } catch (NumberFormatException e) {
            Log.error("No tab index in history token: " + token);
            return;
        }
        if (index >= 0 && index < getWidgetCount()) {
            selectTab(index);
            Widget widget = getWidget(index);
            if (widget instanceof HistoryAwareWidget) {
                ((HistoryAwareWidget) widget).showHistoryTokens(tokens);
            }
        }
    }
}

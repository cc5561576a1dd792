package org.fusesource.web.console.client.widget;

/**
 * A view which can reload its contents
 */
public interface Refreshable {

    void refresh();
}

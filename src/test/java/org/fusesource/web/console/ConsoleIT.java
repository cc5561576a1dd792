package org.fusesource.web.console;

import org.junit.Test;

/**
 * The console starts with its tree and shows the page of each top level node
 */
public class ConsoleIT extends BrowserTestSupport {

    @Test
    public void startShowsTreeAndPages() throws Exception {
        open(null);
        treeItem("Brokers");
        treeItem("JMX");
        treeItem("Logging");
        treeItem("Routes");
        waitForText("Manage the services running in this server");

        select("Brokers");
        waitForText("The message brokers of this server");
        select("JMX");
        waitForText("The MBeans of this server");
        select("Routes");
        waitForText("Integration routes built from Enterprise Integration Patterns");
        screenshot("console-routes-page");
    }
}

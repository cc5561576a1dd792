package org.fusesource.web.console;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * The example routes in the tree, with the EIP and Diagram tabs of their nodes
 */
public class RoutesIT extends BrowserTestSupport {

    @Test
    public void routesTreeShowsExampleRoutes() throws Exception {
        openRoutes();
        assertEquals(2, driver.findElements(By.xpath("//div[contains(@class,'gwt-TreeItem')][normalize-space(.)='Route']")).size());
        expandAll();
        treeItem("From: activemq:foo.A");
        treeItem("To: activemq:foo.B");
        treeItem("Choice");
        assertEquals("/foo/bar = 'a'", treeItem("When: /foo/bar = 'a'").findElement(By.tagName("b")).getText());
        treeItem("When: /foo/bar = 'b'");
        treeItem("Aggregator");
        treeItem("To: activemq:foo.C");
        treeItem("To: file:/foo/bar");
        screenshot("routes-tree");
    }

    @Test
    public void routeNodeShowsEipAndDiagramTabs() throws Exception {
        openRoutes();
        expand("Route");
        select("From: activemq:foo.A");
        tab("Event Driven Consumer").click();
        waitFor(By.xpath("//iframe[@src='http://activemq.apache.org/camel/event-driven-consumer.html']"));

        // the second route: its from, then the choice with two branches
        driver.findElements(By.xpath("//div[contains(@class,'gwt-TreeItem')][normalize-space(.)='Route']")).get(1).click();
        tab("Diagram").click();
        waitFor(By.className("diagram-node"));
        screenshot("routes-diagram");
        assertEquals("50,50 Route|170,50 From: activemq:foo.A|170,150 Choice|290,150 When: /foo/bar = 'a'|"
                + "410,150 Aggregator|530,150 To: activemq:foo.C|290,250 When: /foo/bar = 'b'|410,250 To: file:/foo/bar|",
                nodes());
        List<WebElement> lines = driver.findElements(By.xpath("//div[contains(@style,'rotate')]"));
        assertEquals(7, lines.size());
    }

    private void openRoutes() throws Exception {
        open(null);
        // the routes node under the Routes root, of the same label, starts open
        expand("Routes");
        treeItem("Route");
    }

    private void toggle(String text, int index) {
        driver.findElements(By.xpath("//div[contains(@class,'gwt-TreeItem')][normalize-space(.)=" + literal(text)
                + "]/ancestor::tr[1]/td[1]//img")).get(index).click();
    }

    private void expandAll() {
        toggle("Route", 0);
        toggle("Route", 1);
        // a node with one child opens that child too, so the aggregator opens with its when
        for (String node : new String[]{"Choice", "When: /foo/bar = 'a'", "When: /foo/bar = 'b'"}) {
            expand(node);
        }
    }

    /**
     * Each visible diagram node as "left,top text|", in page order.
     */
    private String nodes() {
        StringBuilder answer = new StringBuilder();
        List<WebElement> diagram = new ArrayList<>();
        for (WebElement node : driver.findElements(By.className("diagram-node"))) {
            if (node.isDisplayed()) {
                diagram.add(node);
            }
        }
        for (WebElement node : diagram) {
            answer.append(node.getCssValue("left").replace("px", "")).append(",")
                    .append(node.getCssValue("top").replace("px", "")).append(" ")
                    .append(node.getText()).append("|");
        }
        return answer.toString();
    }
}

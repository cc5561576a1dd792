package org.fusesource.web.console;

import static org.junit.Assert.assertEquals;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.Select;

/**
 * The Chart tab of a queue and of the queues folder draws the attribute values of their beans
 */
public class ChartIT extends BrowserTestSupport {

    @Test
    public void beanChartShowsTickedValuesAndNewOnes() throws Exception {
        addQueue("chart.A", 3);
        openBroker();
        expand("Queue");
        select("chart.A");
        // opening the tab draws a chart of no attributes
        tab("Chart").click();
        tab("Settings").click();
        tick("QueueSize");
        tick("EnqueueCount");
        new Select(visible(By.tagName("select"))).selectByVisibleText("Bar Chart");
        button("View Chart").click();
        visible(row("chart.A", "3", "3"));
        screenshot("chart-bean-view");

        tab("Data").click();
        visible(row("1", "chart.A", "3", "3"));

        send("chart.A", 2);
        tab("Settings").click();
        button("View Chart").click();
        visible(row("chart.A", "5", "5"));
        tab("Data").click();
        visible(row("1", "chart.A", "5", "5"));
    }

    @Test
    public void folderChartHasRowPerQueue() throws Exception {
        addQueue("chart.B", 4);
        addQueue("chart.C", 2);
        openBroker();
        select("Queue");
        tab("Chart").click();
        tab("Settings").click();
        tick("QueueSize");
        new Select(visible(By.tagName("select"))).selectByVisibleText("Pie Chart");
        button("View Chart").click();
        visible(row("chart.C", "2"));
        screenshot("chart-folder-view");

        int queues = ((ObjectName[]) server().getAttribute(broker(), "Queues")).length;
        assertEquals(queues, driver.findElements(By.xpath("//tr[td[2]//span[@style]]")).size());
        // each bar is the queue's share of all messages
        int b = bar("chart.B");
        int c = bar("chart.C");
        assertEquals(c * 2, b, 2);

        // the broker's Queues attribute folder charts the queues it refers to
        expand("Broker");
        select("Queues");
        tab("Chart").click();
        tab("Settings").click();
        tick("QueueSize");
        button("View Chart").click();
        visible(row("chart.C", "2"));
    }

    private static MBeanServer server() {
        return ManagementFactory.getPlatformMBeanServer();
    }

    private static ObjectName broker() throws Exception {
        return new ObjectName("org.apache.activemq:BrokerName=localhost,Type=Broker");
    }

    private static void addQueue(String name, int messages) throws Exception {
        invoke(broker().toString(), "addQueue", new Object[]{name}, new String[]{String.class.getName()});
        send(name, messages);
    }

    private static void send(String queue, int messages) throws Exception {
        for (int i = 0; i < messages; i++) {
            invoke("org.apache.activemq:BrokerName=localhost,Type=Queue,Destination=" + queue, "sendTextMessage",
                    new Object[]{"m" + i}, new String[]{String.class.getName()});
        }
    }

    /**
     * Opens the console on the broker's folders.
     */
    private void openBroker() throws Exception {
        open(null);
        // Brokers can be opened once the tree has loaded; its one broker then opens too
        waitFor(By.xpath("//div[contains(@class,'gwt-TreeItem')][normalize-space(.)='Brokers']/ancestor::tr[1]/td[1]//img")).click();
        treeItem("localhost");
    }

    private void tick(String attribute) {
        visible(By.xpath("//span[contains(@class,'gwt-CheckBox')][label=" + literal(attribute) + "]/input")).click();
    }

    /**
     * A table row whose first cells hold exactly the given texts.
     */
    private static By row(String... cells) {
        StringBuilder xpath = new StringBuilder("//tr");
        for (int i = 0; i < cells.length; i++) {
            xpath.append("[normalize-space(td[").append(i + 1).append("])=").append(literal(cells[i])).append("]");
        }
        return By.xpath(xpath.toString());
    }

    private int bar(String queue) {
        return visible(By.xpath("//tr[td[1]=" + literal(queue) + "]/td[2]//span[@style]")).getSize().getWidth();
    }

}

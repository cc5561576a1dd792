/*
 * Drives the console in a browser against the beans of the broker named localhost on the platform
 * MBean server, and checks each screen both on the page and on the server. Tests set up their own
 * queues and messages through bean operations (addQueue, jmx, deadLetter), then open the console
 * and reach a bean with showChild or openQueue before using its tabs, buttons and dialogs. Page
 * checks use XPath locators built by item, cell and field. Server checks use exists and size, and
 * waitForSize polls them for up to 30 seconds instead of reading once right after a click.
 */
package org.fusesource.web.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Queue;
import javax.jms.Session;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

import org.junit.Test;
import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The JMX screens: tree, folder grids, bean tabs, queue and topic actions and history
 */
public class JmxScreensIT extends BrowserTestSupport {
    /**
     * Broker bean that takes addQueue and removeQueue; deadLetter also borrows its class loader.
     */
    private static final String BROKER = "org.apache.activemq:BrokerName=localhost,Type=Broker";

    @Test
    public void treeShowsBeansAndReloads() throws Exception {
        addQueue("tree.a", 0);
        open(null);
        showChild("JMX", "java.lang");
        showChild("java.lang", "Runtime");
        showChild("Brokers", "localhost");
        showChild("Queue", "tree.a");

        // The tree already shows tree.a here, so it changes only when Refresh is clicked with the
        // Queue folder selected: tree.b must appear and tree.a must go.
        addQueue("tree.b", 0);
        jmx(BROKER, "removeQueue", "tree.a");
        select("Queue");
        button("Refresh").click();
        treeItem("tree.b");
        // This condition also holds when the element is no longer in the page at all, so a removed
        // tree item passes either way.
        wait(ExpectedConditions.invisibilityOfElementLocated(item("tree.a")));

        // a bean that comes back after it was removed shows again
        addQueue("tree.a", 0);
        button("Refresh").click();
        treeItem("tree.a");
        screenshot("jmx-tree");
    }

    @Test
    public void folderGridOpensBeanOnDoubleClick() throws Exception {
        addQueue("folder.q", 2);
        openQueue(null);
        select("Queue");
        // The grid row is found by the queue's name cell; double-clicking it must select the
        // queue's tree item and show its attributes, such as QueueSize.
        WebElement cell = visible(cell("folder.q"));
        screenshot("jmx-folder-grid");
        new Actions(driver).doubleClick(cell).perform();
        visible(By.xpath("//div[contains(@class,'gwt-TreeItem-selected')][normalize-space(.)='folder.q']"));
        visible(cell("QueueSize"));

        // beans with other attributes show each value under its own name
        showChild("JMX", "java.lang");
        select("java.lang");
        visible(cell(ManagementFactory.getRuntimeMXBean().getName()));
        List<String> header = new ArrayList<String>();
        // Columns are found by header text, so the check does not depend on column order; indexOf
        // is zero-based and XPath is one-based, so a "Name" header at index 2 becomes td[3], while
        // a missing header gives td[0], which matches no cell.
        for (WebElement name : driver.findElements(By.xpath("//table[contains(@class,'headerTable')]//tr[last()]/td"))) {
            header.add(name.getText());
        }
        visible(By.xpath("//table[contains(@class,'dataTable')]//tr[td[" + (header.indexOf("Name") + 1) + "]="
                + literal(ManagementFactory.getRuntimeMXBean().getName()) + "][td[" + (header.indexOf("VmName") + 1) + "]="
                + literal(ManagementFactory.getRuntimeMXBean().getVmName()) + "]"));

        // a bean with no attributes has no row, and the rows after it still open their own beans
        showChild("JMX", "com.sun.management");
        select("com.sun.management");
        // The HeapDumpPath value sits in the HotSpotDiagnostic row, so opening it must select that
        // bean and not a neighbour shifted by the bean that has no row.
        new Actions(driver).doubleClick(visible(By.xpath("//table[contains(@class,'dataTable')]//td[contains(.,'HeapDumpPath')]"))).perform();
        visible(By.xpath("//div[contains(@class,'gwt-TreeItem-selected')][normalize-space(.)='HotSpotDiagnostic']"));
    }

    @Test
    public void attributesTabShowsNamesValuesTypes() throws Exception {
        open(null);
        showChild("JMX", "java.lang");
        showChild("java.lang", "Runtime");
        select("Runtime");
        String vmName = ManagementFactory.getRuntimeMXBean().getVmName();
        // Columns 1 to 3 must hold the name, the value and the type; the expected value comes from
        // this JVM, so it matches whatever VM runs the test.
        visible(By.xpath("//tr[td[1]='VmName'][td[2]=" + literal(vmName) + "][td[3]='java.lang.String']"));
        screenshot("jmx-attributes");
    }

    @Test
    public void operationsTabInvokesWithTypedParameters() throws Exception {
        addQueue("ops.q", 3);
        openQueue("ops.q");
        tab("Operations").click();
        // Only the row with exactly two inputs is picked, which tells apart operations that share
        // this button label; the selector matches all 3 messages and the second field caps removal
        // at 2, so the alert reports 2 and 1 message is left.
        By row = By.xpath("//tr[td/button[.='removeMatchingMessages']][count(.//input)=2]");
        List<WebElement> fields = visible(row).findElements(By.tagName("input"));
        fields.get(0).sendKeys("JMSPriority >= 0");
        fields.get(1).sendKeys("2");
        driver.findElement(row).findElement(By.tagName("button")).click();
        Alert alert = wait(ExpectedConditions.alertIsPresent());
        assertEquals("return value : 2", alert.getText());
        alert.accept();
        assertEquals(1L, size("ops.q"));
    }

    @Test
    public void messagesTabShowsAndActsOnMessages() throws Exception {
        addQueue("msgs.q", 3);
        openQueue("msgs.q");
        tab("Messages").click();
        visible(cell("m0")).click();
        waitForText("Standard Headers");
        waitForText("Message Body");
        screenshot("jmx-messages");
        // m0 was sent straight to this queue, so Retry stays disabled for it.
        assertFalse(driver.findElement(By.xpath("//button[.='Retry']")).isEnabled());

        // Steps run in order on m0, m1 and m2: delete m0, copy m1 (it stays), move m2, then purge,
        // which leaves only m1 to remove.
        button("Delete").click();
        button("OK").click();
        wait(ExpectedConditions.invisibilityOfElementLocated(cell("m0")));

        visible(cell("m1")).click();
        button("Copy").click();
        dialogInput().sendKeys("msgs.copy");
        button("OK").click();
        waitForSize("msgs.copy", 1);

        visible(cell("m2")).click();
        button("Move").click();
        button("OK").click();
        // OK with an empty queue name shows an error and keeps the dialog open, so the name can
        // still be typed and confirmed.
        waitForText("No queue name specified");
        dialogInput().sendKeys("msgs.moved");
        button("OK").click();
        waitForSize("msgs.moved", 1);
        wait(ExpectedConditions.invisibilityOfElementLocated(cell("m2")));

        button("Purge").click();
        button("OK").click();
        waitForSize("msgs.q", 0);
        wait(ExpectedConditions.invisibilityOfElementLocated(cell("m1")));
    }

    @Test
    public void retryMovesDeadLetterBack() throws Exception {
        addQueue("retry.q", 0);
        // The dead letter must reach ActiveMQ.DLQ before the console opens it, or the message
        // would not be listed.
        deadLetter("retry.q", "dead");
        waitForSize("ActiveMQ.DLQ", 1);

        openQueue("ActiveMQ.DLQ");
        tab("Messages").click();
        visible(cell("dead")).click();
        button("Retry").click();
        button("OK").click();
        // Retry sends the message back to retry.q, so both sizes are awaited: 1 there and 0 in the
        // dead letter queue.
        waitForSize("retry.q", 1);
        waitForSize("ActiveMQ.DLQ", 0);
    }

    @Test
    public void sendTabSendsCountWithHeaders() throws Exception {
        addQueue("send.q", 0);
        openQueue("send.q");
        tab("Send").click();
        WebElement count = field("Message Count To Send");
        // sendKeys adds to any text already in the field, so it is cleared first to make the count
        // exactly 3.
        count.clear();
        count.sendKeys("3");
        field("Correlation ID").sendKeys("corr-1");
        button("Send Message").click();
        waitForSize("send.q", 3);
        // browse takes no arguments, so jmx sends an empty signature; index 2 is the third sent
        // message, which must carry the same correlation id.
        CompositeData[] messages = (CompositeData[]) jmx(queue("send.q"), "browse");
        assertEquals("corr-1", messages[2].get("JMSCorrelationID"));
        screenshot("jmx-send");

        // the message view shows the custom headers too
        tab("Messages").click();
        visible(cell("<hello>world!</hello>")).click();
        waitForText("Custom Headers");
        waitForText("JMSXMessageCounter");
    }

    @Test
    public void queueAndTopicFolderButtons() throws Exception {
        addQueue("buttons.q", 2);
        openQueue(null);
        select("Queue");
        button("Add").click();
        dialogInput().sendKeys("buttons.added");
        button("OK").click();
        visible(cell("buttons.added"));
        // The new queue is checked as a registered bean too, not only as a grid row.
        assertTrue(exists(queue("buttons.added")));

        visible(cell("buttons.q")).click();
        button("Purge").click();
        button("OK").click();
        waitForSize("buttons.q", 0);

        visible(cell("buttons.added")).click();
        button("Delete").click();
        button("OK").click();
        wait(ExpectedConditions.invisibilityOfElementLocated(cell("buttons.added")));
        assertFalse(exists(queue("buttons.added")));
        // After the delete, a Refresh must still list buttons.q, which remains registered.
        button("Refresh").click();
        visible(cell("buttons.q"));

        select("Topic");
        button("Add").click();
        dialogInput().sendKeys("buttons.topic");
        button("OK").click();
        visible(cell("buttons.topic")).click();
        screenshot("jmx-topics");
        button("Delete").click();
        button("OK").click();
        wait(ExpectedConditions.invisibilityOfElementLocated(cell("buttons.topic")));
        // Topic names are built inline because queue() only builds queue object names.
        assertFalse(exists("org.apache.activemq:BrokerName=localhost,Type=Topic,Destination=buttons.topic"));
    }

    @Test
    public void attributeFolderLoadsBeansLazily() throws Exception {
        addQueue("attr.q", 1);
        open(null);
        showChild("Brokers", "localhost");
        // Broker's Queues attribute shows as a folder in the tree; after expanding, it must list
        // attr.q, and selecting it must show attr.q in the grid.
        showChild("Broker", "Queues");
        expand("Queues");
        treeItem("attr.q");
        select("Queues");
        visible(cell("attr.q"));
        screenshot("jmx-attribute-folder");
    }

    @Test
    public void historyTokenOpensBeanOnTab() throws Exception {
        addQueue("history.q", 1);
        // The token is the bean's object name plus "/3", and it must open the bean with the
        // Messages tab selected; going back after switching to Operations must return to Messages.
        open(queue("history.q") + "/3");
        visible(By.xpath("//div[contains(@class,'gwt-TabBarItem-selected')][normalize-space(.)='Messages']"));
        visible(cell("m0"));
        tab("Operations").click();
        visible(By.xpath("//button[.='removeMessage']"));
        driver.navigate().back();
        visible(By.xpath("//div[contains(@class,'gwt-TabBarItem-selected')][normalize-space(.)='Messages']"));
    }

    private static MBeanServer server() {
        return ManagementFactory.getPlatformMBeanServer();
    }

    /**
     * The name is appended unquoted, so it must contain no character that ObjectName treats as
     * special, such as a comma, equals sign or colon.
     */
    private static String queue(String name) {
        return "org.apache.activemq:BrokerName=localhost,Type=Queue,Destination=" + name;
    }

    /**
     * Each argument is passed as a String, so the signature has one "java.lang.String" per
     * argument; for example jmx(BROKER, "addQueue", "x") invokes with signature
     * {"java.lang.String"}.
     */
    private static Object jmx(String name, String operation, String... args) throws Exception {
        String[] signature = new String[args.length];
        Arrays.fill(signature, String.class.getName());
        return invoke(name, operation, args, signature);
    }

    /**
     * Sends a persistent message and rolls its receipt back with no redeliveries left, so the
     * broker moves it to the dead letter queue. The client is the web app's, as the broker is.
     */
    private static void deadLetter(String queueName, String text) throws Exception {
        // Loading the connection factory through the broker bean's class loader, and setting that
        // loader on the thread, makes the client run on the same classes as the broker; the
        // thread's old loader is restored in finally.
        ClassLoader loader = server().getClassLoaderFor(new ObjectName(BROKER));
        Thread thread = Thread.currentThread();
        ClassLoader old = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            // create=false joins the broker already running in this VM instead of starting
            // another, and maximumRedeliveries=0 makes the first rollback final.
            ConnectionFactory factory = (ConnectionFactory) loader.loadClass("org.apache.activemq.ActiveMQConnectionFactory")
                    .getConstructor(String.class).newInstance("vm://localhost?create=false&jms.redeliveryPolicy.maximumRedeliveries=0");
            Connection connection = factory.createConnection();
            connection.start();
            Session session = connection.createSession(true, Session.SESSION_TRANSACTED);
            Queue queue = session.createQueue(queueName);
            session.createProducer(queue).send(session.createTextMessage(text));
            // The commit makes the sent message available to the consumer; receive waits up to 5
            // seconds for it.
            session.commit();
            session.createConsumer(queue).receive(5000);
            session.rollback();
            connection.close();
        } finally {
            thread.setContextClassLoader(old);
        }
    }

    /**
     * Adds the queue with the given number of messages.
     */
    private void addQueue(String name, int messages) throws Exception {
        jmx(BROKER, "addQueue", name);
        for (int i = 0; i < messages; i++) {
            // Bodies are m0, m1 and so on, which the tests look up as grid cells.
            jmx(queue(name), "sendTextMessage", "m" + i);
        }
    }

    private static boolean exists(String name) throws Exception {
        return server().isRegistered(new ObjectName(name));
    }

    private static long size(String queue) throws Exception {
        // getAttribute fails when the queue is not registered, which is why waitForSize checks
        // exists first.
        return (Long) server().getAttribute(new ObjectName(queue(queue)), "QueueSize");
    }

    private void waitForSize(String queue, long expected) {
        // A target queue made by a copy or a move may not exist yet, so the wait keeps polling
        // until it is registered and has the expected size.
        wait(d -> {
            try {
                return exists(queue(queue)) && size(queue) == expected;
            } catch (Exception e) {
                // Checked JMX exceptions cannot leave a Function, so they are wrapped;
                // WebDriverWait does not retry on them, so the test fails at once.
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Opens the console with the broker's queues shown, and the given queue selected if not null.
     */
    private void openQueue(String name) throws Exception {
        open(null);
        showChild("Brokers", "localhost");
        treeItem("Queue");
        if (name != null) {
            showChild("Queue", name);
            select(name);
        }
    }

    /**
     * Expands the folder once its child is loaded, and waits for the child to show.
     */
    private void showChild(String folder, String child) {
        // The child must first be present, which means loaded; the folder is expanded only if the
        // child is still hidden, so an open folder is left as it is.
        wait(ExpectedConditions.presenceOfElementLocated(item(child)));
        if (!driver.findElement(item(child)).isDisplayed()) {
            expand(folder);
        }
        treeItem(child);
    }

    private static By item(String text) {
        // normalize-space makes the match exact but ignores padding, so "Queue" does not match
        // "Queues"; the text goes through literal before it is placed in the expression.
        return By.xpath("//div[contains(@class,'gwt-TreeItem')][normalize-space(.)=" + literal(text) + "]");
    }

    private static By cell(String text) {
        // Matching only cells of dataTable tables keeps the same text in the tree or in header
        // tables from matching.
        return By.xpath("//table[contains(@class,'dataTable')]//td[normalize-space(.)=" + literal(text) + "]");
    }

    private WebElement field(String label) {
        // The input is the one in the cell right after the cell holding the label.
        return visible(By.xpath("//td[normalize-space(.)=" + literal(label) + "]/following-sibling::td[1]//input"));
    }

    private WebElement dialogInput() {
        return visible(By.xpath("//div[contains(@class,'gwt-DialogBox')]//input"));
    }

    private <T> T wait(Function<WebDriver, T> condition) {
        // The condition's result is returned, for example the Alert from alertIsPresent, and it
        // fails after 30 seconds.
        return new WebDriverWait(driver, Duration.ofSeconds(30)).until(condition);
    }
}

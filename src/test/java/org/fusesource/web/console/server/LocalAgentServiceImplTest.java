/*
 * Exercises one LocalAgentServiceImpl, shared by every test, through its JMX and broker calls:
 * listing MBeans with their attributes and operations, invoking operations, and sending, reading,
 * deleting, copying, moving and retrying queue messages. Each test first adds its own queue
 * through the broker MBean's addQueue operation, so tests do not see each other's messages even
 * though they share one service and broker. Message texts are read back sorted, so the checks
 * don't depend on listing order.
 */
package org.fusesource.web.console.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.fusesource.web.console.client.common.DestinationMessage;
import org.fusesource.web.console.client.common.MBeanAttribute;
import org.fusesource.web.console.client.common.MBeanName;
import org.fusesource.web.console.client.common.MBeanOperation;
import org.fusesource.web.console.client.common.ObjectNameRef;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JMX and broker jobs of the agent service, as the RPC servlet builds it.
 */
public class LocalAgentServiceImplTest {

    /**
     * ObjectName of the localhost broker MBean, which carries the addQueue operation and the
     * Queues attribute.
     */
    static final String BROKER = "org.apache.activemq:BrokerName=localhost,Type=Broker";
    static final String RUNTIME = "java.lang:type=Runtime";
    /**
     * Built once for the class, so its broker and queues are shared by all tests.
     */
    static LocalAgentServiceImpl service;

    @BeforeClass
    public static void createService() {
        service = new LocalAgentServiceImpl();
    }

    /**
     * Name of a queue on the localhost broker, used both to address the service and to compare
     * with the names it lists.
     */
    static String queue(String name) {
        return "org.apache.activemq:BrokerName=localhost,Type=Queue,Destination=" + name;
    }

    static void addQueue(String name) throws Exception {
        // The type array gives the signature JMX uses to pick the operation, here one String
        // parameter.
        service.invoke(BROKER, "addQueue", new String[] {name}, new String[] {"java.lang.String"});
    }

    /**
     * Sends the text with the map as its headers and properties, and returns the id sendMessage
     * gives back, which later checks match against message ids.
     */
    static String send(String name, String text, Map<String, Serializable> headers) throws Exception {
        DestinationMessage message = new DestinationMessage();
        message.setText(text);
        message.setProperties(headers);
        return service.sendMessage(queue(name), message);
    }

    static List<String> texts(String name) {
        List<String> answer = new ArrayList<String>();
        for (DestinationMessage message : service.getDestinationMessages(queue(name))) {
            answer.add(message.getText());
        }
        // Sorting makes the result independent of the order the service lists messages in.
        Collections.sort(answer);
        return answer;
    }

    @Test
    public void getMBeansListsPlatformAndBrokerBeans() throws Exception {
        addQueue("beans.q");
        MBeanName queue = null;
        MBeanName runtime = null;
        // If either bean is missing from the list, its variable stays null and the asserts below
        // fail with a NullPointerException.
        for (MBeanName name : service.getMBeans()) {
            if (name.getCanonicalName().equals(queue("beans.q"))) {
                queue = name;
            } else if (name.getCanonicalName().equals(RUNTIME)) {
                runtime = name;
            }
        }
        assertEquals("Queue", queue.getProperty("Type"));
        assertEquals("beans.q", queue.getProperty("Destination"));
        // The expected tree path is the broker name, then the type, then the destination.
        assertEquals(Arrays.asList("localhost", "Queue", "beans.q"), Arrays.asList(queue.getTreePath()));
        // A freshly added queue holds no messages, so its size reads as the text 0.
        assertEquals("0", queue.getAttribute("QueueSize").getValueText());
        // values stay with their names even where an attribute can't be read (BootClassPath)
        assertNull(runtime.getAttribute("BootClassPath").getValueText());
        // StartTime must come back as a number equal to what this JVM's runtime bean reports.
        assertEquals(ManagementFactory.getRuntimeMXBean().getStartTime(),
                runtime.getAttribute("StartTime").getNumberValue().longValue());
        assertEquals(System.getProperty("java.vm.specification.vendor"), runtime.getAttribute("SpecVendor").getValueText());
    }

    @Test
    public void getAttributesAndOperations() throws Exception {
        addQueue("attrs.q");
        MBeanAttribute[] attributes = service.getAttributes(queue("attrs.q"));
        assertEquals("attrs.q", MBeanName.getAttribute("Name", attributes).getValueText());
        assertTrue(MBeanName.getAttribute("QueueSize", attributes).isNumber());

        // The array form returns one attribute array per name, in the order given; the broker's
        // Queues attribute holds ObjectName references to its queues.
        MBeanAttribute[][] all = service.getAttributes(new String[] {queue("attrs.q"), BROKER});
        assertEquals(attributes.length, all[0].length);
        assertEquals("localhost", MBeanName.getAttribute("BrokerName", all[1]).getValueText());
        List<String> refs = new ArrayList<String>();
        for (ObjectNameRef ref : MBeanName.getAttribute("Queues", all[1]).getValueRefs()) {
            refs.add(ref.getObjectName());
        }
        assertTrue(refs.toString(), refs.contains(queue("attrs.q")));

        MBeanAttribute[] chosen = {MBeanName.getAttribute("QueueSize", attributes), MBeanName.getAttribute("Name", attributes)};
        // Passing chosen attributes returns just those, in the order given: QueueSize first, then
        // Name.
        MBeanAttribute[][] some = service.getAttributes(new String[] {queue("attrs.q")}, chosen);
        assertEquals("QueueSize", some[0][0].getName());
        assertEquals("attrs.q", some[0][1].getValueText());

        MBeanOperation addQueue = null;
        for (MBeanOperation operation : service.getOperations(BROKER)) {
            if (operation.getName().equals("addQueue")) {
                addQueue = operation;
            }
        }
        // The operation info keeps its parameter list, here one parameter of type
        // java.lang.String.
        assertEquals(1, addQueue.getMBeanParameters().size());
        assertEquals("java.lang.String", addQueue.getMBeanParameters().get(0).getType());
    }

    @Test
    public void invokeReturnsTheResultAsText() throws Exception {
        addQueue("invoke.q");
        // sendTextMessage returns the new message id as text; removeMessage then takes that id,
        // and its boolean result comes back as the text true.
        String id = service.invoke(queue("invoke.q"), "sendTextMessage", new String[] {"hello"},
                new String[] {"java.lang.String"});
        assertTrue(id, id.startsWith("ID:"));
        assertEquals("true", service.invoke(queue("invoke.q"), "removeMessage", new String[] {id},
                new String[] {"java.lang.String"}));
        // the Operations tab passes no arrays for no parameters, and typed parameters as text
        service.invoke(queue("invoke.q"), "purge", null, null);
        // The thread id goes in as text with the primitive type long, so the call works only if
        // the service converts text arguments to the declared type; the CPU time of the running
        // thread is above 0.
        String time = service.invoke("java.lang:type=Threading", "getThreadCpuTime",
                new String[] {"" + Thread.currentThread().getId()}, new String[] {"long"});
        assertTrue(time, Long.parseLong(time) > 0);
    }

    @Test
    public void sentMessageComesBackWithHeadersAndProperties() throws Exception {
        addQueue("send.q");
        // Headers and ordinary properties share one map; the checks expect each header on its
        // matching message field and the rest, JMSXMessageCounter included, among the properties.
        Map<String, Serializable> headers = new HashMap<String, Serializable>();
        headers.put("JMSCorrelationID", "corr-1");
        // FALSE here comes back as a non-persistent message.
        headers.put("JMSDeliveryMode", Boolean.FALSE);
        // Priority 7 comes back as the text 7.
        headers.put("JMSPriority", 7);
        headers.put("JMSType", "kind");
        headers.put("JMSXGroupID", "group");
        headers.put("JMSXGroupSeq", 3);
        headers.put("colour", "blue");
        headers.put("JMSXMessageCounter", 1);
        String id = send("send.q", "body text", headers);

        List<DestinationMessage> messages = service.getDestinationMessages(queue("send.q"));
        assertEquals(1, messages.size());
        DestinationMessage message = messages.get(0);
        assertEquals(id, message.getMessageId());
        assertEquals("body text", message.getText());
        assertEquals("corr-1", message.getCorrelationID());
        assertFalse(message.isPersistent());
        assertEquals("7", message.getPriority());
        assertEquals("kind", message.getType());
        assertEquals("group", message.getGroupID());
        assertEquals(Integer.valueOf(3), message.getGroupSeq());
        assertEquals("blue", message.getProperties().get("colour"));
        assertEquals(1, message.getProperties().get("JMSXMessageCounter"));
    }

    @Test
    public void deleteCopyAndMoveChosenMessages() throws Exception {
        addQueue("ops.a");
        addQueue("ops.b");
        // Four messages m0 to m3: m0 is deleted, m1 copied, m2 moved by the list call and m3 by
        // the single-message call, leaving m1 in ops.a and m1, m2, m3 in ops.b.
        String[] ids = new String[4];
        for (int i = 0; i < 4; i++) {
            ids[i] = send("ops.a", "m" + i, new HashMap<String, Serializable>());
        }
        service.deleteMessages(queue("ops.a"), Arrays.asList(ids[0]));
        // The target queue is given by its plain name, not its ObjectName.
        service.copyMessages(queue("ops.a"), Arrays.asList(ids[1]), "ops.b");
        service.moveMessages(queue("ops.a"), Arrays.asList(ids[2]), "ops.b");
        assertTrue(service.moveMessageTo(ids[3], queue("ops.a"), "ops.b"));
        assertEquals(Arrays.asList("m1"), texts("ops.a"));
        assertEquals(Arrays.asList("m1", "m2", "m3"), texts("ops.b"));

        // moveMessageTo answers false, without throwing, for an unknown message id or a source
        // that is not an ObjectName.
        assertFalse(service.moveMessageTo("ID:no-such-message", queue("ops.a"), "ops.b"));
        assertFalse(service.moveMessageTo(ids[1], "not an object name", "ops.b"));
    }

    @Test
    public void retryMovesADeadLetterBackToItsQueue() throws Exception {
        addQueue("retry.q");
        Map<String, Serializable> headers = new HashMap<String, Serializable>();
        // Sent persistent, as ActiveMQ by default sends only persistent messages to its
        // dead-letter queue.
        headers.put("JMSDeliveryMode", Boolean.TRUE);
        String id = send("retry.q", "poison", headers);

        // a consumer that rolls back with no redeliveries left makes the broker dead-letter it
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://localhost?create=false");
        // With zero redeliveries allowed, the one rollback below is enough to dead-letter the
        // message.
        factory.getRedeliveryPolicy().setMaximumRedeliveries(0);
        Connection connection = factory.createConnection();
        connection.start();
        Session session = connection.createSession(true, Session.SESSION_TRANSACTED);
        // The five-second timeout keeps the test from hanging should the message never arrive.
        assertNotNull(session.createConsumer(session.createQueue("retry.q")).receive(5000));
        session.rollback();
        connection.close();

        // ActiveMQ.DLQ is the broker's default dead-letter queue.
        String dlq = queue("ActiveMQ.DLQ");
        DestinationMessage dead = service.getDestinationMessages(dlq).get(0);
        assertEquals(id, dead.getMessageId());
        assertTrue(dead.isDeadLetterMessage());
        // retryMessages returns how many messages it sent back, here the single poison message,
        // which is then found again on retry.q.
        assertEquals(1, service.retryMessages(dlq, Arrays.asList(id)));
        assertEquals(Arrays.asList("poison"), texts("retry.q"));
    }

    @Test
    public void errorPaths() throws Exception {
        // A name that does not parse gives null attributes, while an unknown bean for
        // getOperations and an unknown operation for invoke both throw.
        assertNull(service.getAttributes("no such:name=x"));
        try {
            service.getOperations("no.such:type=Bean");
            fail();
        } catch (RuntimeException e) {
            // expected
        }
        try {
            service.invoke(BROKER, "noSuchOperation", new String[0], new String[0]);
            fail();
        } catch (Exception e) {
            // expected
        }
    }
}

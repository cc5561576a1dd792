/*
 * Checks client rules directly in the JVM, with no browser: which log levels a level filter lets
 * through, when a destination message counts as a dead letter or as persistent, and how
 * MBeanTreeLoader names folder nodes and reports tree nodes whose beans are gone.
 */
package org.fusesource.web.console.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeSet;

import org.fusesource.web.console.client.common.DestinationMessage;
import org.fusesource.web.console.client.common.LogLevel;
import org.fusesource.web.console.client.common.MBeanAttribute;
import org.fusesource.web.console.client.common.MBeanName;
import org.fusesource.web.console.client.jmx.MBeanTreeLoader;
import org.junit.Test;

/**
 * The client's rules that need no widgets, run in the JVM
 */
public class ClientRulesTest {

    @Test
    public void levelFilterMatchesItsLevelAndHigherOnes() {
        assertTrue(LogLevel.WARN.matches(LogLevel.WARN));
        // A WARN filter passes WARN and higher levels such as FATAL but not INFO; an OFF filter
        // passes nothing, not even FATAL.
        assertTrue(LogLevel.WARN.matches(LogLevel.FATAL));
        assertFalse(LogLevel.WARN.matches(LogLevel.INFO));
        assertFalse(LogLevel.OFF.matches(LogLevel.FATAL));
    }

    @Test
    public void deadLetterAndPersistenceFlags() {
        DestinationMessage message = new DestinationMessage();
        message.setDestination("queue://ActiveMQ.DLQ");
        // A message counts as a dead letter only when it has an original destination that differs
        // from its current one, wherever it currently sits.
        assertFalse(message.isDeadLetterMessage());
        message.setOriginalDestination("queue://orders");
        assertTrue(message.isDeadLetterMessage());
        message.setDestination("queue://orders");
        assertFalse(message.isDeadLetterMessage());

        // A new message counts as persistent until its delivery mode is set to "NON-PERSISTENT".
        assertTrue(message.isPersistent());
        message.setDeliveryMode("NON-PERSISTENT");
        assertFalse(message.isPersistent());
    }

    @Test
    public void treeLoaderMakesFolderIdsAndReportsGoneBeans() {
        HashMap<String, String> keys = new HashMap<String, String>();
        keys.put("Type", "Queue");
        keys.put("Destination", "orders");
        MBeanName queue = new MBeanName("d", "d:BrokerName=b,Type=Queue,Destination=orders",
                new String[] {"b", "Queue", "orders"}, keys, new MBeanAttribute[0]);
        HashMap<String, Object> nodeMap = new HashMap<String, Object>();
        nodeMap.put("d", "the domain's node");
        nodeMap.put("d:Type=Gone", "a gone bean's node");

        MBeanTreeLoader loader = new MBeanTreeLoader(null);
        // Only "d:Type=Gone" is reported gone; the domain node "d" is not reported.
        assertEquals(Collections.singletonList("d:Type=Gone"), loader.loadMBeans(new MBeanName[] {queue}, nodeMap));

        // the domain has a node already; each folder id names its parent's
        assertEquals(new TreeSet<String>(Arrays.asList("d-b:d", "d-Queue:d-b:d", queue.getCanonicalName())),
                loader.getMbeanMap().keySet());
        assertEquals("d-Queue:d-b:d", loader.getMbeanMap().get(queue.getCanonicalName()).getParentNode());
        assertEquals("orders", loader.getMbeanMap().get(queue.getCanonicalName()).getTitle());
    }
}

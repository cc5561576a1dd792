package org.fusesource.web.console.server;

import javax.management.MBeanServer;
import javax.management.MBeanServerInvocationHandler;
import javax.management.ObjectName;

import org.apache.activemq.broker.jmx.QueueViewMBean;

/**
 * Helper methods for the broker's queue MBeans
 */
public class ActivemqUtil {

    /**
     * Moves a message from the queue with the given object name to the queue with the given name.
     */
    public static boolean moveMessageTo(String messageId, String fromQueueObjectName, String toQueueName,
                                        MBeanServer mbeanServer) throws Exception {
        QueueViewMBean queueMBean = MBeanServerInvocationHandler.newProxyInstance(mbeanServer,
                new ObjectName(fromQueueObjectName), QueueViewMBean.class, true);
        return queueMBean.moveMessageTo(messageId, toQueueName);
    }
}

package org.fusesource.web.console.server;

import javax.management.MBeanServer;

import org.apache.activemq.broker.BrokerService;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the embedded broker from the Spring XML on the class path
 */
public class SpringLoader {

    public static final String CONFIG = "fuse-console.xml";

    /**
     * Hands the broker to the service and returns the MBean server the broker registered in.
     */
    public static MBeanServer loadSpring(LocalAgentServiceImpl service) {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(CONFIG);
        BrokerService broker = context.getBean(BrokerService.class);
        service.setBrokerService(broker);
        return context.getBean(MBeanServer.class);
    }
}

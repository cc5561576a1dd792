/*
 * Runs the service against a Felix framework started in this JVM with the Aries JMX bundles, whose
 * OSGi MBeans go into the platform MBean server. Setup order matters: one service is built before
 * the framework exists, then the framework is started, the MBean server registered as a service,
 * the bundles installed and started, and only after a bundleState MBean appears is the second
 * service built. The first service then fails its OSGi calls while the second lists bundles and
 * installs, starts, stops and uninstalls one by its jar location.
 */
package org.fusesource.web.console.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.fusesource.web.console.client.common.AgentServiceException;
import org.fusesource.web.console.client.common.OsgiBundle;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * The OSGi jobs of the agent service, with Felix and Aries JMX running in this JVM.
 */
public class OsgiTest {

    /**
     * Jar name prefixes; the trailing dash ends the name before the version, so a longer name with
     * the same start doesn't match.
     */
    static final String[] BUNDLES = {"org.apache.aries.util-", "org.apache.aries.jmx.api-", "org.apache.aries.jmx.core-",
        "org.apache.felix.configadmin-", "org.apache.felix.log-"};
    /**
     * Built before the framework starts, and used only to check the errors of its OSGi calls.
     */
    static LocalAgentServiceImpl noHost;
    static LocalAgentServiceImpl service;
    static Framework framework;

    @BeforeClass
    public static void startFelixThenService() throws Exception {
        // a service built before there is an OSGi host; its broker makes way for the next one's
        noHost = new LocalAgentServiceImpl();
        noHost.getBrokerService().stop();

        Map<String, String> config = new HashMap<String, String>();
        config.put("org.osgi.framework.storage", "target/felix-cache");
        // onFirstInit wipes the cache directory, so bundles from an earlier run are not reloaded.
        config.put("org.osgi.framework.storage.clean", "onFirstInit");
        framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
        framework.start();
        MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
        // The JMX bundles get the platform server as a service, the same server the agent service
        // queries.
        framework.getBundleContext().registerService(MBeanServer.class.getName(), mbeanServer, null);
        for (String name : BUNDLES) {
            framework.getBundleContext().installBundle(jar(name));
        }
        for (Bundle bundle : framework.getBundleContext().getBundles()) {
            bundle.start();
        }
        ObjectName pattern = new ObjectName("osgi.core:type=bundleState,*");
        // Waits at most about 10 seconds, 100 tries of 100 ms, since the MBean may be registered
        // after the bundle starts.
        for (int i = 0; i < 100 && mbeanServer.queryNames(pattern, null).isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Built only now: noHost still fails after the framework runs, so the service finds the
        // OSGi MBeans only when it is created.
        service = new LocalAgentServiceImpl();
    }

    @AfterClass
    public static void stopFelix() throws Exception {
        framework.stop();
        // Waits up to 10 seconds for the framework to shut down.
        framework.waitForStop(10000);
    }

    /** Returns the file: URL of the class path jar whose name starts with the given text. */
    static String jar(String name) {
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            // Only the file name is matched, and the first class path entry with the prefix wins.
            if (new File(path).getName().startsWith(name)) {
                return new File(path).toURI().toString();
            }
        }
        throw new IllegalArgumentException("No jar " + name);
    }

    static OsgiBundle find(String property, String value) throws Exception {
        for (OsgiBundle bundle : service.listOsgiBundle()) {
            // A property of name matches on bundle name; any other value matches on location.
            // Returns null when no bundle matches.
            if (value.equals(property.equals("name") ? bundle.getName() : bundle.getLocation())) {
                return bundle;
            }
        }
        return null;
    }

    @Test
    public void listsTheFrameworksBundles() throws Exception {
        OsgiBundle[] bundles = service.listOsgiBundle();
        // The installed bundles plus the framework's system bundle, which has id 0 and is listed
        // first.
        assertEquals(BUNDLES.length + 1, bundles.length);
        assertEquals("0", bundles[0].getId());
        assertEquals("org.apache.felix.framework", bundles[0].getName());

        OsgiBundle core = find("name", "org.apache.aries.jmx.core");
        assertEquals("1.1.8", core.getVersion());
        assertEquals("ACTIVE", core.getState());
        assertEquals(jar("org.apache.aries.jmx.core-"), core.getLocation());
        assertEquals("org.apache.aries.jmx.Activator", core.getActivator());
        assertEquals("2", core.getManifest_version());
        assertEquals("The Apache Software Foundation", core.getVendor());
        assertTrue(find("name", "org.apache.aries.jmx.api").getExport_package().contains("org.osgi.jmx.framework"));
        // An absent category is expected as an empty string, not null.
        assertEquals("", core.getCategory());
    }

    @Test
    public void installStartStopUninstall() throws Exception {
        String location = jar("geronimo-jms_1.1_spec-");
        service.installOsgiBundle(location);
        OsgiBundle bundle = find("location", location);
        assertEquals("INSTALLED", bundle.getState());
        // The id arrives as text and the start, stop and uninstall calls take it as a long.
        long id = Long.parseLong(bundle.getId());

        service.startOsgiBundle(id);
        assertEquals("ACTIVE", find("location", location).getState());
        service.stopOsgiBundle(id);
        // Stopping leaves the bundle RESOLVED, since starting had resolved it.
        assertEquals("RESOLVED", find("location", location).getState());
        service.uninstallOsgiBundle(id);
        assertNull(find("location", location));

        try {
            // After uninstall the id names no bundle, so starting it must raise an
            // AgentServiceException.
            service.startOsgiBundle(id);
            fail();
        } catch (AgentServiceException e) {
            // expected: the bundle is gone
        }
    }

    @Test
    public void failsWithoutAnOsgiHost() throws Exception {
        try {
            // Both calls fail with the same message, because this service was built while no OSGi
            // MBeans existed, even though the framework runs by now.
            noHost.listOsgiBundle();
            fail();
        } catch (AgentServiceException e) {
            assertEquals("OSGI JMX server not initialized", e.getMessage());
        }
        try {
            noHost.installOsgiBundle(jar("geronimo-jms_1.1_spec-"));
            fail();
        } catch (AgentServiceException e) {
            assertEquals("OSGI JMX server not initialized", e.getMessage());
        }
    }
}

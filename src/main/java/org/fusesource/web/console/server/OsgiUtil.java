/*
 * Wraps the OSGi framework and bundleState MBeans found at construction. Bundle operations become
 * single-argument MBean invocations through invoke, which turns any failure into an
 * AgentServiceException. listOsgiBundles reads the bundleState table and copies each row's fields
 * and chosen manifest headers into an OsgiBundle. It then returns the bundles sorted by id.
 */
package org.fusesource.web.console.server;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

import org.fusesource.web.console.client.common.AgentServiceException;
import org.fusesource.web.console.client.common.OsgiBundle;
import org.fusesource.web.console.client.common.util.UtilFunctions;

/**
 * Lists and manages OSGi bundles through the standard OSGi JMX MBeans of the platform MBean server
 */
public class OsgiUtil {

    private final MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
    private final ObjectName framework;
    private final ObjectName bundleState;

    /**
     * Throws when the MBean server has no OSGi framework and bundle state MBeans.
     */
    public OsgiUtil() throws Exception {
        // Both lookups run in the constructor, so an instance exists only when both MBeans are
        // present.
        framework = findMBean("osgi.core:type=framework,*");
        bundleState = findMBean("osgi.core:type=bundleState,*");
    }

    protected ObjectName findMBean(String pattern) throws Exception {
        Set<ObjectName> names = mbeanServer.queryNames(new ObjectName(pattern), null);
        if (names.isEmpty()) {
            throw new IllegalStateException("No MBean matches " + pattern);
        }
        // If several MBeans match, whichever the set yields first is used.
        return names.iterator().next();
    }

    public long installBundle(String location) throws AgentServiceException {
        // The signature holds the parameter's class name as the MBean server expects it, and the
        // new bundle's id comes back as a Long.
        return (Long) invoke(framework, "installBundle", location, String.class.getName());
    }

    public void startBundle(long id) throws AgentServiceException {
        // The primitive type name "long" makes the boxed id match an operation that takes a long.
        invoke(framework, "startBundle", id, "long");
    }

    public void stopBundle(long id) throws AgentServiceException {
        invoke(framework, "stopBundle", id, "long");
    }

    public void unInstallBundle(long id) throws AgentServiceException {
        invoke(framework, "uninstallBundle", id, "long");
    }

    /**
     * Returns the bundles ordered by id, with their main manifest headers ("" when missing).
     */
    public OsgiBundle[] listOsgiBundles() throws AgentServiceException {
        // A null type means the operation is invoked with no arguments.
        TabularData table = (TabularData) invoke(bundleState, "listBundles", null, null);
        Map<Long, OsgiBundle> answer = new TreeMap<Long, OsgiBundle>();
        for (Object row : table.values()) {
            CompositeData data = (CompositeData) row;
            Map<String, String> headers = new HashMap<String, String>();
            // Headers is itself a table of Key/Value rows, flattened here into a map in which a
            // repeated key keeps its last value.
            for (Object header : ((TabularData) data.get("Headers")).values()) {
                CompositeData entry = (CompositeData) header;
                headers.put((String) entry.get("Key"), (String) entry.get("Value"));
            }
            OsgiBundle bundle = new OsgiBundle();
            bundle.setId(String.valueOf(data.get("Identifier")));
            bundle.setLastModified(String.valueOf(data.get("LastModified")));
            bundle.setLocation((String) data.get("Location"));
            bundle.setState((String) data.get("State"));
            bundle.setName((String) data.get("SymbolicName"));
            bundle.setVersion((String) data.get("Version"));
            bundle.setActivator(header(headers, "Bundle-Activator"));
            bundle.setCategory(header(headers, "Bundle-Category"));
            bundle.setCopyright(header(headers, "Bundle-Copyright"));
            bundle.setDescription(header(headers, "Bundle-Description"));
            bundle.setManifest_version(header(headers, "Bundle-ManifestVersion"));
            bundle.setVendor(header(headers, "Bundle-Vendor"));
            bundle.setExport_package(header(headers, "Export-Package"));
            UtilFunctions.removeOsgiHeaderQuotes(bundle);
            // Keying a TreeMap by the numeric id sorts bundles as numbers, so bundle 10 comes
            // after 9 rather than after 1 as it would with string ids.
            answer.put((Long) data.get("Identifier"), bundle);
        }
        return answer.values().toArray(new OsgiBundle[answer.size()]);
    }

    protected String header(Map<String, String> headers, String name) {
        String value = headers.get(name);
        // A missing header becomes an empty string rather than null.
        return value != null ? value : "";
    }

    /**
     * Invokes an operation of at most one argument, turning its failure into an
     * AgentServiceException with the message of the innermost cause.
     */
    protected Object invoke(ObjectName name, String operation, Object arg, String type) throws AgentServiceException {
        try {
            if (type == null) {
                return mbeanServer.invoke(name, operation, new Object[0], new String[0]);
            }
            return mbeanServer.invoke(name, operation, new Object[] {arg}, new String[] {type});
        } catch (Exception e) {
            Throwable cause = e;
            // Walks to the innermost cause, so the message shown is the one that cause carries,
            // e.g. a bundle exception wrapped in an MBeanException.
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            // Falls back to the cause's toString when it has no message, so the exception always
            // carries text.
            throw new AgentServiceException(cause.getMessage() != null ? cause.getMessage() : cause.toString());
        }
    }
}

/*
 * Serves the console's agent requests in-process against a JMX MBean server. It lists MBeans with
 * their tree paths and attribute values, reads attributes and operations, and invokes operations
 * after converting text arguments to the signature's types. It browses, deletes, copies, moves and
 * retries queue messages through QueueViewMBean proxies, and hands log search and OSGi bundle work
 * to helper classes. The constructor attaches the browser log appender, takes the MBean server
 * from the Spring loader or the platform, and then tries to build the OSGi helper. Every field is
 * transient, so getMbeanServer re-resolves a null server lazily.
 */
package org.fusesource.web.console.server;

import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerInvocationHandler;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeData;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.jmx.CompositeDataHelper;
import org.apache.activemq.broker.jmx.QueueViewMBean;
import org.apache.activemq.web.BrokerFacade;
import org.apache.activemq.web.LocalBrokerFacade;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.fusesource.web.console.client.common.AgentService;
import org.fusesource.web.console.client.common.AgentServiceAsync;
import org.fusesource.web.console.client.common.AgentServiceException;
import org.fusesource.web.console.client.common.DestinationMessage;
import org.fusesource.web.console.client.common.LogFilter;
import org.fusesource.web.console.client.common.LogResults;
import org.fusesource.web.console.client.common.MBeanAttribute;
import org.fusesource.web.console.client.common.MBeanName;
import org.fusesource.web.console.client.common.MBeanOperation;
import org.fusesource.web.console.client.common.MBeanParameter;
import org.fusesource.web.console.client.common.ObjectNameRef;
import org.fusesource.web.console.client.common.OsgiBundle;
import org.fusesource.web.console.client.common.util.LogFile;
import org.fusesource.web.console.client.common.util.SearchResults;
import org.fusesource.web.console.server.logging.BrowserAppender;

public class LocalAgentServiceImpl implements AgentService, Serializable {

    private static final transient Log LOG = LogFactory.getLog(LocalAgentServiceImpl.class);

    /**
     * Set by the constructor, the setter, or lazily by getMbeanServer; after deserialization it is
     * null and getMbeanServer falls back to the platform server.
     */
    private transient MBeanServer mbeanServer;
    /**
     * Stays null when OsgiUtil cannot be built; every OSGi method checks this and throws
     * AgentServiceException.
     */
    private transient OsgiUtil osgiServer;
    /**
     * Built once, on first use, by getBrokerFacade from brokerService.
     */
    private transient BrokerFacade brokerFacade;
    private transient BrokerService brokerService;



    /**
     * Returns the proxy that GwtAsyncProxy builds around a new in-process instance, cast to the
     * async interface.
     */
    public static AgentServiceAsync newInstance() {
        return (AgentServiceAsync) GwtAsyncProxy.newAsyncProxy(AgentServiceAsync.class, new LocalAgentServiceImpl());
    }

    /**
     * Any Throwable is printed and logged, not rethrown, so construction always completes. If
     * LogHelper.install fails, init is skipped and osgiServer stays null.
     */
    public LocalAgentServiceImpl() {
        try {
            LogHelper.install();
            mbeanServer = SpringLoader.loadSpring(this);
            // A null result from the Spring loader falls back to the platform MBean server.
            if (mbeanServer == null) {
                mbeanServer = ManagementFactory.getPlatformMBeanServer();
            }
            init();
        } catch (Throwable e) {
            System.out.println("Failed: " + e);
            e.printStackTrace();
            LOG.warn("Error loading broker : " + e.getMessage());
        }
    }

    private void init() {
        try {
            this.osgiServer = new OsgiUtil(); 
        } catch (Exception e) {
            LOG.info("OSGI bundles not visible");
        }

    }

    // AgentService interface
    public MBeanName[] getMBeans() {

        // With a null filter, getMBeans puts every registered MBean in the result.
        return getMBeans(null, null);
    }

    /**
     * Returns true only when some path element equals "Queue" or "Topic" ignoring case and
     * folderPaths contains that element with the same case. Example: path
     * ["localhost","Queue","orders"] with folderPaths ["Queue"] gives true; with ["queue"] it
     * gives false. folderPaths is read only when such an element exists.
     */
    private boolean isIncludedInPath(String array[], List folderPaths) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equalsIgnoreCase("Queue") || array[i].equalsIgnoreCase("Topic")) {
                if (folderPaths.contains(array[i])) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Supports one wildcard at the start or at the end, compared case-insensitively. Example:
     * "*orders" matches "NEW.ORDERS" (endsWith "ORDERS"), and "ord*" matches "orders.in".
     */
    private boolean isPartOfSearch(String filter, String beanName) {
        String trailStr = null;
        String frontStr = null;
        String temp = null;
        boolean retValue = false;

        // Any one-character filter, such as "*" or "x", matches everything.
        if (filter.length() == 1 || filter.equals("*.*")) {
            return true;
        }

        if (filter.indexOf("*") == 0) {
            //do a enswith check
            trailStr = filter.substring(1);
            temp = beanName.toUpperCase();
            retValue = temp.endsWith(trailStr.toUpperCase());
        } else if (filter.indexOf("*") == (filter.length() - 1)) {
            //do a startwith check
            frontStr = filter.substring(0, filter.length() - 1);
            temp = beanName.toUpperCase();
            retValue = temp.startsWith(frontStr.toUpperCase());
        } else {
            return true;
        }
        return retValue;
    }

    /**
     * Builds one MBeanName per registered MBean, with attributes read eagerly, which may be null
     * when reading fails. Entries go into a TreeMap keyed by the key property list string, so the
     * result is sorted by that string. Two MBeans in different domains with the same key list
     * share a key, and only the one put last survives. With a non-empty filter, MBeans outside the
     * selected Queue/Topic folders are always kept, and those inside are kept only when their name
     * matches.
     */
    public MBeanName[] getMBeans(String filter, List<String> folderPaths) {
        Set set = getMbeanServer().queryNames(null, null);
        Map<String, MBeanName> map = new TreeMap<String, MBeanName>();
        Iterator iter = set.iterator();

        while (iter.hasNext()) {
            ObjectName objectName = (ObjectName) iter.next();
            String canonicalName = objectName.toString();
            MBeanName beanName = new MBeanName(objectName.getDomain(), canonicalName, createTreePath(objectName),
                    objectName.getKeyPropertyList(),
                    getAttributes(canonicalName));
            String key = objectName.getKeyPropertyListString();
            if ((filter == null) || (filter.length() == 0)) {
                map.put(key, beanName);
            } else {
               if (isIncludedInPath(beanName.getTreePath(), folderPaths)) {
                // A filter with '*' uses the wildcard rules; any other filter needs a
                // case-insensitive exact name match.
                if (filter.contains("*")) {
                    if (isPartOfSearch(filter, beanName.getName())) {
                        map.put(key, beanName);
                    }
                } else {
                    if (beanName.getName().equalsIgnoreCase(filter)) {
                        map.put(key, beanName);
                    }
                }
            } else {
                map.put(key, beanName);
            }
        }
    }
    MBeanName[] array = new MBeanName[map.size()];

        map.values().toArray(array);

        return array;
    }


    /**
     * Splits the key property list on commas and keeps the text after the first '=' in each token,
     * in the order ObjectName reports them. Example:
     * "BrokerName=localhost,Type=Queue,Destination=orders" becomes ["localhost","Queue","orders"].
     * A token without '=' is kept whole.
     */
    protected String[] createTreePath(ObjectName objectName) {
        String listString = objectName.getKeyPropertyListString();
        List<String> list = new ArrayList<String>();
        StringTokenizer iter = new StringTokenizer(listString, ",");
        while (iter.hasMoreTokens()) {
            String token = iter.nextToken();
            int idx = token.indexOf('=');
            if (idx >= 0) {
                token = token.substring(idx + 1);
            }
            list.add(token);
        }
        String answer[] = new String[list.size()];

        list.toArray(answer);
        return answer;
    }

    /**
     * Returns null, after logging, for a malformed name or any failure reading the MBean.
     */
    public MBeanAttribute[] getAttributes(String objectName) {
        try {
            return getMBeanInfo(new ObjectName(objectName));
        } catch (Exception e) {
            LOG.error(e.getMessage());
        }

        return null;
    }

    /**
     * Entries are null for names whose attributes could not be read.
     */
    public MBeanAttribute[][] getAttributes(String objectNames[]) {
        int size = objectNames.length;
        MBeanAttribute answer[][] = new MBeanAttribute[size][];

        for (int i = 0; i < size; i++) {
            answer[i] = getAttributes(objectNames[i]);
        }

        return answer;
    }

    /**
     * Projects each MBean's attributes onto the order of the requested attributes array, looking
     * each requested name up by MBeanName.getAttribute in the full list read for that MBean.
     */
    public MBeanAttribute[][] getAttributes(String objectNames[], MBeanAttribute attributes[]) {
        int size = objectNames.length;
        MBeanAttribute answer[][] = new MBeanAttribute[size][];

        for (int i = 0; i < size; i++) {
            MBeanAttribute allValues[] = getAttributes(objectNames[i]);
            MBeanAttribute values[] = new MBeanAttribute[attributes.length];
            int j = 0;

            for (MBeanAttribute attribute : attributes) {
                values[j++] = MBeanName.getAttribute(attribute.getName(), allValues);
            }

            answer[i] = values;
        }

        return answer;
    }

    /**
     * Reads every attribute value in one getAttributes call, then matches each MBeanAttributeInfo
     * to its returned Attribute by name. An attribute the server did not return keeps a null
     * value, so its MBeanAttribute has no value set. Each result is tagged with the MBean's
     * canonical name.
     */
    public MBeanAttribute[] getMBeanInfo(ObjectName objectName) throws ReflectionException,
    InstanceNotFoundException, IntrospectionException {
        MBeanInfo mbeanInfo = getMbeanServer().getMBeanInfo(objectName);
        MBeanAttributeInfo attributeInfos[] = mbeanInfo.getAttributes();
        int size = attributeInfos.length;
        String attributeNames[] = new String[size];
        int namePos = 0;

        for (int i = 0; i < size; i++) {
            attributeNames[i] = attributeInfos[i].getName();
        }

        AttributeList attributeList = getMbeanServer().getAttributes(objectName, attributeNames);

        MBeanAttribute answer[] = new MBeanAttribute[size];

        for (int i = 0; i < size; i++) {
            Object value = null;

            // A linear scan per attribute; if a name appears twice, the last match wins. value
            // holds the Attribute wrapper until it is unwrapped below.
            for (Attribute attribute : attributeList.asList()) {
                if (attribute.getName().equals(attributeInfos[i].getName())) {
                    value = attribute;
                }
            }

            if (value instanceof Attribute) {
                Attribute attribute = (Attribute) value;

                value = attribute.getValue();
            }

            // Remembers the last attribute named "Name" in any case, so that it can be moved to
            // the front.
            if (attributeInfos[i].getName().equalsIgnoreCase("Name")) {
                namePos = i;
            }
            answer[i] = createMBeanAttribute(attributeInfos[i], value);
            answer[i].setParentMbean(objectName.getCanonicalName());

        }
        //the name position is @ different loc
        if (namePos > 0) {
            MBeanAttribute tempHolder = answer[0];
            answer[0] = answer[namePos];
            answer[namePos] = tempHolder;
        }
        return answer;
    }

    /**
     * Returns null, not an empty array, when the MBean has no operations. Any failure, including a
     * malformed name, is rethrown wrapped in a RuntimeException.
     */
    public MBeanOperation[] getOperations(String name) {
        try {
            ObjectName objectName = new ObjectName(name);
            MBeanInfo mbeanInfo = getMbeanServer().getMBeanInfo(objectName);

            if (mbeanInfo == null) {
                return null;
            }

            MBeanOperationInfo mbeanInfos[] = mbeanInfo.getOperations();
            int size = mbeanInfos.length;

            if (size < 1) {
                return null;
            }

            MBeanOperation operationInfos[] = new MBeanOperation[size];

            for (int i = 0; i < size; i++) {
                operationInfos[i] = createMBeanOperation(mbeanInfos[i]);
            }

            return operationInfos;
        } catch (Exception e) {
            throw new RuntimeException("Failed: " + e, e);
        }
    }

    /**
     * Calls the destination MBean's sendTextMessage operation. The signature strings
     * "java.util.Map" and "java.lang.String" must match the operation's declared parameter types
     * for the server to find it.
     */
    public String sendMessage(String destinationName, DestinationMessage message) throws Exception {

        Map<String, Serializable> headers = message.getProperties();
        String body = message.getText();
        Object[] params = new Object[] { headers, body };
        String[] signature = new String[] { Map.class.getName(), String.class.getName() };

        System.out.println("About to invoke sendTextMessage() with headers " + headers + " and body: " + body);
        Object result = doInvoke(destinationName, "sendTextMessage", params, signature);
        return toString(result);
    }

    /**
     * Converts the user's texts with toTypes, then returns the operation's result as text through
     * toString.
     */
    public String invoke(String name, String operationName, String[] params, String[] signature) throws Exception {
        Object object = doInvoke(name, operationName, toTypes(params, signature), signature);
        return toString(object);
    }

    /**
     * Converts the texts the user entered to the parameter types of the signature; types without a
     * static valueOf(String) keep the text. No params (null) become an empty array.
     */
    protected Object[] toTypes(String[] params, String[] signature) throws Exception {
        // primitives and wrappers are parallel arrays: a primitive name's index selects its
        // wrapper class. Example: signature "int" with text "42" gives index 0, and
        // Integer.valueOf("42") gives 42.
        String[] primitives = {"int", "long", "boolean", "double", "float", "short", "byte"};
        Class[] wrappers = {Integer.class, Long.class, Boolean.class, Double.class, Float.class, Short.class, Byte.class};
        Object[] answer = new Object[params == null ? 0 : params.length];
        for (int i = 0; i < answer.length; i++) {
            // Starts from the text, so a type without a static valueOf(String), such as
            // java.lang.String itself, leaves it unchanged.
            answer[i] = params[i];
            int idx = Arrays.asList(primitives).indexOf(signature[i]);
            try {
                // Text that fails to parse, such as "abc" for int, makes valueOf throw, and the
                // reflective call rethrows that as an InvocationTargetException, which is not
                // caught here and propagates to invoke.
                Class type = idx >= 0 ? wrappers[idx] : Class.forName(signature[i]);
                answer[i] = type.getMethod("valueOf", String.class).invoke(null, params[i]);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                // keeps the text
            }
        }
        return answer;
    }

    public LogResults getLogEvents(LogFilter filter) {
        // Reads from the same BrowserAppender singleton that LogHelper attaches to the root
        // logger.
        return BrowserAppender.getInstance().getLogEvents(filter);

    }

    // Implementation methods
    // -------------------------------------------------------------------------
    protected Object doInvoke(String name, String operationName, Object[] params, String[] signature) throws Exception {
        // Stays null when the operation returns void.
        Object object = null;

        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("About to invoke " + operationName + " with args: " + Arrays.asList(params) + " on "
                        + name);
            }
            System.out.println("About to invoke " + operationName + " with args: " + Arrays.asList(params) + " on "
                    + name);
            // The name is parsed here, so a malformed name fails inside the try and is logged like
            // any failed invocation.
            object = getMbeanServer().invoke(new ObjectName(name), operationName, params, signature);
            LOG.debug("Returned " + object);
        } catch (Exception e) {
            // Logs, then rethrows the same exception unchanged to the caller.
            logFailed(e);

            throw e;
        }

        return object;
    }

    protected void logFailed(Throwable e) {
        LOG.warn("Failed: " + e, e);
        System.out.println("Failed: " + e);
        e.printStackTrace();
    }

    // Properties
    // -------------------------------------------------------------------------
    public MBeanServer getMbeanServer() {
        // Lazily resolves the server when the constructor left it null or after deserialization.
        if (mbeanServer == null) {
            mbeanServer = findMBeanServer();
        }

        return mbeanServer;
    }

    /**
     * Requires setBrokerService to have been called with a broker first, or it throws
     * IllegalArgumentException. Once built, the facade is cached, so a later setBrokerService does
     * not change it.
     */
    public BrokerFacade getBrokerFacade() {
        if (brokerFacade == null) {
            BrokerService service = getBrokerService();

            if (service == null) {
                throw new IllegalArgumentException("No brokerService or brokeFacade is registered!");
            }

            brokerFacade = new LocalBrokerFacade(service);
        }

        return brokerFacade;
    }

    public BrokerService getBrokerService() {
        return brokerService;
    }

    public void setBrokerService(BrokerService brokerService) {
        this.brokerService = brokerService;
    }

    public void setMbeanServer(MBeanServer mbeanServer) {
        this.mbeanServer = mbeanServer;
    }

    // Implementation methods
    // -------------------------------------------------------------------------
    protected MBeanAttribute createMBeanAttribute(MBeanAttributeInfo info, Object value) {
        // Stores the value by kind: a Number as a number, an ObjectName as a one-element reference
        // array, an ObjectName[] as references, and anything else as text. Arrays of other objects
        // become text like "[a, b]". A null value leaves all value fields unset.
        MBeanAttribute answer = new MBeanAttribute(info.getName(), info.getType(), info.getDescription(), info
                .isIs(), info.isReadable(), info.isWritable());

        if (value != null) {
            if (value instanceof Number) {
                answer.setNumberValue((Number) value);
            } else if (value instanceof ObjectName) {
                ObjectNameRef ref = JmxUtil.toRef((ObjectName) value);

                answer.setValueRefs(new ObjectNameRef[] { ref });
            } else if (value instanceof ObjectName[]) {
                answer.setValueRefs(JmxUtil.toRefArray((ObjectName[]) value));
            } else {
                answer.setValueText(toString(value));
            }
        }

        return answer;
    }

    protected MBeanServer findMBeanServer() {
        // Lets just use the out of the box one for now.
        return ManagementFactory.getPlatformMBeanServer();
    }

    /**
     * The parameter list stays null, not empty, for an operation with no parameters.
     */
    protected MBeanOperation createMBeanOperation(MBeanOperationInfo info) {
        ArrayList<MBeanParameter> paramList = null;
        MBeanOperation answer = new MBeanOperation(info.getName(), info.getReturnType(), info
                .getDescription(), null);
        MBeanParameterInfo[] mbeanParams = info.getSignature();
        int paramSize = mbeanParams.length;
        if (paramSize > 0) {
            paramList = new ArrayList<MBeanParameter>();
        }
        for (int x = 0; x < paramSize; x++) {
            MBeanParameter param = new MBeanParameter(mbeanParams[x].getName(), mbeanParams[x].getType(),
                    mbeanParams[x].getDescription());
            paramList.add(param);
        }
        answer.setMBeanParameters(paramList);

        return answer;
    }

    /**
     * Object arrays are rendered in list form, e.g. "[a, b]". Primitive arrays such as int[] are
     * not Object[], so they fall through to their own toString. Null stays null.
     */
    protected String toString(Object value) {
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value).toString();
        }

        if (value != null) {
            return value.toString();
        }

        return null;
    }

    /**
     * Returns an empty list when the MBean cannot be browsed. Failures are logged, not thrown, so
     * a partly built list can also be returned.
     */
    public List<DestinationMessage> getDestinationMessages(String destinationName) {
        List<DestinationMessage> answer = new ArrayList<DestinationMessage>();

        try {
            QueueViewMBean queueMBean = getQueueMBean(destinationName);

            if (queueMBean != null) {
                CompositeData compositeDatas[] = queueMBean.browse();

                for (CompositeData compositeData : compositeDatas) {
                    DestinationMessage message = createDestinationMessage(compositeData);

                    if (message != null) {
                        answer.add(message);
                    }
                }
            }
        } catch (Exception e) {
            LOG.warn("Caught: " + e, e);
        }

        return answer;
    }

    /**
     * Logs, then rethrows the same exception, so the message methods that call it still fail with
     * the original error.
     */
    protected void handleException(Exception e) throws Exception {
        System.out.println("Caught:  " + e);
        e.printStackTrace();
        LOG.warn("Caught: " + e, e);
        throw e;
    }

    /**
     * Removes the IDs in list order. If one removal throws, the remaining IDs are not processed,
     * earlier removals stay done, and the error is rethrown.
     */
    public void deleteMessages(String objectName, List<String> messageIDList) throws Exception {
        try {
            QueueViewMBean queueMBean = getQueueMBean(objectName);

            if (queueMBean != null) {
                for (String messageID : messageIDList) {
                    queueMBean.removeMessage(messageID);
                }
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Copies the IDs one at a time in list order; a failure stops the loop and is rethrown after
     * the earlier copies are done.
     */
    public void copyMessages(String objectName, List<String> messageIDList, String destinationQueueName) throws Exception {
        try {
            QueueViewMBean queueMBean = getQueueMBean(objectName);

            if (queueMBean != null) {
                for (String messageID : messageIDList) {
                    queueMBean.copyMessageTo(messageID, destinationQueueName);
                }
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Moves the IDs one at a time in list order; a failure stops the loop and is rethrown after
     * the earlier moves are done.
     */
    public void moveMessages(String objectName, List<String> messageIDList, String destinationQueueName) throws Exception {
        try {
            QueueViewMBean queueMBean = getQueueMBean(objectName);

            if (queueMBean != null) {
                for (String messageID : messageIDList) {
                    queueMBean.moveMessageTo(messageID, destinationQueueName);
                }
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    //Retry message to the dest queue.
    public int retryMessages(String objectName, List<String> messageIDList) throws Exception {
        System.out.println("Called Retry messages " + messageIDList);
        int counter = 0;

        try {
            QueueViewMBean queueMBean = getQueueMBean(objectName);

            if (queueMBean != null) {
                for (String messageID : messageIDList) {
                    System.out.println("Retrying message: " + messageID);
                    if (queueMBean.retryMessage(messageID)) {
                        counter++;
                    } else {
                        System.out.println("Failed to retry!");
                    }
                }
            }

        } catch (Exception e) {
            handleException(e);
        }

        return counter;
    }

    /**
     * The proxy is created without checking that the MBean exists; a wrong name fails only when
     * the first call goes through the proxy.
     */
    protected QueueViewMBean getQueueMBean(String objectName) throws Exception {
        ObjectName name = new ObjectName(objectName);
        return MBeanServerInvocationHandler.newProxyInstance(getMbeanServer(), name, QueueViewMBean.class, true);
    }

    /**
     * Copies the message's user properties and standard JMS fields out of the browsed
     * CompositeData, by item name, through the JmxUtil helpers.
     */
    protected DestinationMessage createDestinationMessage(CompositeData compositeData) {
        DestinationMessage answer = new DestinationMessage();
        Map properties = CompositeDataHelper.getMessageUserProperties(compositeData);

        answer.setProperties(properties);
        answer.setText(JmxUtil.getString(compositeData, "Text"));
        answer.setCorrelationID(JmxUtil.getString(compositeData, "JMSCorrelationID"));
        answer.setDestination(JmxUtil.getString(compositeData, "JMSDestination"));
        answer.setMessageId(JmxUtil.getString(compositeData, "JMSMessageID"));
        answer.setReplyTo(JmxUtil.getString(compositeData, "JMSReplyTo"));
        answer.setRedelivered(JmxUtil.getBoolean(compositeData, "JMSRedelivered"));
        answer.setType(JmxUtil.getString(compositeData, "JMSType"));
        answer.setDeliveryMode(JmxUtil.getString(compositeData, "JMSDeliveryMode"));
        answer.setExpiration(JmxUtil.getLong(compositeData, "JMSExpiration"));
        answer.setPriority(JmxUtil.getString(compositeData, "JMSPriority"));
        answer.setTimestamp(JmxUtil.getLong(compositeData, "JMSTimestamp"));
        answer.setGroupID(JmxUtil.getString(compositeData, "JMSXGroupID"));
        answer.setGroupSeq(JmxUtil.getInteger(compositeData, "JMSXGroupSeq"));
        answer.setOriginalDestination(JmxUtil.getString(compositeData, "OriginalDestination"));

        return answer;
    }
    
    public SearchResults getLogs(String logFile, String searchPhrase, int maxSize, boolean caseInsensitive) {
        return LoggingServiceUtil.getMatchingItems(logFile, searchPhrase, maxSize, caseInsensitive);
    }
    
    public LogFile[] getLogFiles() {
        return LoggingServiceUtil.getLogFiles();
    }

    /**
     * Any failure becomes an AgentServiceException that carries only the original message, not its
     * cause.
     */
    public void installOsgiBundle(String url) throws AgentServiceException {
        if (osgiServer == null) {
            throw new AgentServiceException("OSGI JMX server not initialized");
        }
        try {
            osgiServer.installBundle(url);
        } catch (Exception e) {
            throw new AgentServiceException(e.getMessage());
        }
    }

    public OsgiBundle[] listOsgiBundle() throws AgentServiceException {
        if (osgiServer == null) {
            throw new AgentServiceException("OSGI JMX server not initialized");
        }
        return osgiServer.listOsgiBundles();
    }
    
    public void startOsgiBundle(long id) throws AgentServiceException {
        if (osgiServer == null) {
            throw new AgentServiceException("OSGI JMX server not initialized");
        }
        this.osgiServer.startBundle(id);
    }

    public void stopOsgiBundle(long id) throws AgentServiceException {
        if (osgiServer == null) {
            throw new AgentServiceException("OSGI JMX server not initialized");
        }
        this.osgiServer.stopBundle(id);
    }

    public void uninstallOsgiBundle(long id) throws AgentServiceException {
        if (osgiServer == null) {
            throw new AgentServiceException("OSGI JMX server not initialized");
        }
        this.osgiServer.unInstallBundle(id);
    }

    /**
     * Returns false after printing the stack trace when the helper throws.
     */
    public boolean moveMessageTo(String messageId, String destinationSource, String targetDestination) {
        try {
           return ActivemqUtil.moveMessageTo(messageId, destinationSource, targetDestination, getMbeanServer());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

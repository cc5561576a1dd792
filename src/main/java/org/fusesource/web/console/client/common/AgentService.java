package org.fusesource.web.console.client.common;

import com.google.gwt.user.client.rpc.RemoteService;

import java.util.List;

import org.fusesource.web.console.client.common.util.LogFile;
import org.fusesource.web.console.client.common.util.SearchResults;

/**
 * RPC inteface for getting access to agent services.
 */
public interface AgentService extends RemoteService {
    /**
     * GWT pairs this interface with AgentServiceAsync by method name and parameter types, so any
     * change here needs the same change there, plus a trailing AsyncCallback.
     */
    MBeanName[] getMBeans();

    MBeanName[] getMBeans(String parentPath, List<String> childrenPath);

    MBeanAttribute[] getAttributes(String id);

    /**
     * Takes several ids in one round trip; the result holds one attribute array per requested id.
     */
    MBeanAttribute[][] getAttributes(String[] ids);

    MBeanAttribute[][] getAttributes(String[] ids, MBeanAttribute[] attributes);

    MBeanOperation[] getOperations(String id);

    String invoke(String id, String operation, String[] params, String[] signature) throws Exception;

    /**
     * Returns the list of messages in the given destination
     *
     * @param destinationId is the ObjectName of the destination
     */
    List<DestinationMessage> getDestinationMessages(String destinationId);

    /**
     * Moves the message with the given destination id to the new destination
     *
     * @param messageId The message to move
     * @param fromDestinationId The destination to move from
     * @param toDestinationId The destination to move to
     */
    boolean moveMessageTo(String messageId, String fromDestinationId, String toDestinationId);

    SearchResults getLogs(String logFile, String searchPhrase, int maxSize, boolean caseInsensitive);

    LogFile[] getLogFiles();

    /**
     * AgentServiceException is declared so GWT can deliver it to the client's onFailure handler.
     */
    void installOsgiBundle(String location) throws AgentServiceException;

    void uninstallOsgiBundle(long bundle) throws AgentServiceException;

    void startOsgiBundle(long bundle) throws AgentServiceException;

    void stopOsgiBundle(long bundle) throws AgentServiceException;

    /**
     * Returns a list of the OSGi Bundles
     */
    OsgiBundle[] listOsgiBundle() throws AgentServiceException;

    String sendMessage(String destinationName, DestinationMessage message) throws Exception;

    void deleteMessages(String destinationName, List<String> messageIds) throws Exception;

    void copyMessages(String fromDestinationId, List<String> messageIds, String toDestinationId) throws Exception;

    void moveMessages(String fromDestinationId, List<String> messageIds, String toDestinationId) throws Exception;

    /**
     * Retries the messages in the given set of messgae IDs
     * @return the number of messages that were retried
     */
    int retryMessages(String fromDestinationId, List<String> messageIds) throws Exception;

    /**
     * The returned lastId comes with the events in the same LogResults.
     */
    LogResults getLogEvents(LogFilter filter);
}

/*
 * Client-side asynchronous counterpart of the agent RPC interface, with one method per remote
 * method taking the same arguments plus an AsyncCallback as the last parameter. Each call returns
 * at once, and the result or a thrown exception arrives later through the callback's onSuccess or
 * onFailure. Primitive results are boxed in the callback type.
 */
package org.fusesource.web.console.client.common;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import org.fusesource.web.console.client.common.util.LogFile;
import org.fusesource.web.console.client.common.util.SearchResults;

/**
 * The async counterpart of <code>AgentService</code>.
 */
public interface AgentServiceAsync {

    void getMBeans(AsyncCallback<MBeanName[]> callback);

    void getMBeans(String parentPath, List<String> childrenPath, AsyncCallback<MBeanName[]> callback);

    void getAttributes(String id, AsyncCallback<MBeanAttribute[]> callback);

    void getAttributes(String[] ids, AsyncCallback<MBeanAttribute[][]> callback);

    void getAttributes(String[] ids, MBeanAttribute[] attributes, AsyncCallback<MBeanAttribute[][]> callback);

    void getOperations(String id, AsyncCallback<MBeanOperation[]> callback);

    void invoke(String id, String operation, String[] params, String[] signature, AsyncCallback<String> callback);

    /**
     * The callback receives the messages of the destination named by its ObjectName.
     */
    void getDestinationMessages(String destinationId, AsyncCallback<List<DestinationMessage>> asyncCallback);

    /**
     * Boolean boxes the remote boolean result of the single-message move.
     */
    void moveMessageTo(String messageId, String fromDestinationId, String toDestinationId, AsyncCallback<Boolean> asyncCallback);

    void getLogs(String logFile, String searchPhrase, int maxSize, boolean caseInsensitive, AsyncCallback<SearchResults> callback);

    void getLogFiles(AsyncCallback<LogFile[]> callback);

    /**
     * A raw AsyncCallback is used where the remote method returns void, so onSuccess gets no
     * useful value; an AgentServiceException from the server goes to onFailure.
     */
    void installOsgiBundle(String location, AsyncCallback callback);

    void uninstallOsgiBundle(long bundle, AsyncCallback callback);

    void startOsgiBundle(long bundle, AsyncCallback callback);

    void stopOsgiBundle(long bundle, AsyncCallback callback);

    void listOsgiBundle(AsyncCallback<OsgiBundle[]> callback);

    void sendMessage(String destinationName, DestinationMessage message, AsyncCallback<String> asyncCallback);

    void deleteMessages(String destinationName, List<String> messageIds, AsyncCallback callback);

    void copyMessages(String fromDestinationId, List<String> messageIds, String toDestinationId, AsyncCallback asyncCallback);

    void moveMessages(String fromDestinationId, List<String> messageIds, String toDestinationId, AsyncCallback callback);

    /**
     * Integer boxes the remote count of messages that were retried.
     */
    void retryMessages(String fromDestinationId, List<String> messageIds, AsyncCallback<Integer> asyncCallback);

    void getLogEvents(LogFilter filter, AsyncCallback<LogResults> asyncCallback);
}

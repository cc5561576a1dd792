/*
 * Lazily builds one shared GWT RPC proxy for the agent service and uses it to invoke the JMX
 * "purge" operation on a queue MBean. getAgentService creates the proxy on its first call and
 * points it at the module base URL plus "agent", and doPurgeQueue always goes through it, so
 * callers need no setup step first. When a batch of queues is purged, only the call flagged as
 * last refreshes the view.
 */
package org.fusesource.web.console.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

import org.fusesource.web.console.client.common.AgentService;
import org.fusesource.web.console.client.common.AgentServiceAsync;
import org.fusesource.web.console.client.util.AsyncCallbackAdapter;
import org.fusesource.web.console.client.util.Log;
import org.fusesource.web.console.client.widget.Refreshable;

public class AgentServiceHelper {
    private static AgentServiceAsync agentService = null;

    public static AgentServiceAsync getAgentService() {
        if (agentService == null) {
            // The proxy is cached in the static field, so its endpoint is set once here and every
            // later call reuses it.
            agentService = (AgentServiceAsync) GWT.create(AgentService.class);
            ServiceDefTarget endpoint = (ServiceDefTarget) agentService;
            String moduleRelativeURL = GWT.getModuleBaseURL() + "agent";
            endpoint.setServiceEntryPoint(moduleRelativeURL);
        }
        return agentService;
    }

    public static void doPurgeQueue(final String queueMBeanName, final boolean isLast, final Refreshable refreshable) {
        // now lets purge the queue
        String[] params = new String[0];
        // The purge operation takes no arguments, so both the parameter values and their type
        // signature are empty arrays.
        String[] signature = new String[0];

        getAgentService().invoke(queueMBeanName, "purge", params, signature, new AsyncCallbackAdapter() {
            @Override
            public void onSuccess(Object result) {
                // The result is only logged; a failed call goes to the adapter's default handling
                // instead of this method.
                Log.info("Purging queue: " + queueMBeanName + " returned: " + result);

                // only refresh once the last queue of a batch has been purged
                if (isLast) {
                    if (refreshable != null) {
                        refreshable.refresh();
                    }
                }
            }
        });
    }


}

/*
 * Checked exception declared by the OSGi bundle operations, serializable by GWT RPC so its message
 * reaches the client's failure callback.
 */
package org.fusesource.web.console.client.common;

import com.google.gwt.user.client.rpc.SerializableException;

public class AgentServiceException extends SerializableException {

    private static final long serialVersionUID = 1L;

    public AgentServiceException() {}

    public AgentServiceException(String message) {
        super(message);
    }
}

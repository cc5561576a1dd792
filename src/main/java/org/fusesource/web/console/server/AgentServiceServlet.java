package org.fusesource.web.console.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

/**
 * The GWT RPC servlet which hands every call to a LocalAgentServiceImpl
 */
public class AgentServiceServlet extends RemoteServiceServlet {

    public AgentServiceServlet() {
        super(new LocalAgentServiceImpl());
    }
}

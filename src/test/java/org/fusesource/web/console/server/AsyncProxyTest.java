/*
 * Checks that the async form of the agent service answers each call through its callback before
 * the call returns. A Recorder keeps whatever reaches onSuccess or onFailure, so the test can see
 * both how many answers came and whether each was a result or a Throwable.
 */
package org.fusesource.web.console.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.management.InstanceNotFoundException;

import com.google.gwt.user.client.rpc.AsyncCallback;
import org.fusesource.web.console.client.common.AgentServiceAsync;
import org.fusesource.web.console.client.common.MBeanName;
import org.junit.Test;

/**
 * LocalAgentServiceImpl.newInstance() answers async calls through the proxy.
 */
public class AsyncProxyTest {

    /**
     * Both callbacks add to one list, so a call answered twice or never shows in the list's size.
     */
    static class Recorder<T> implements AsyncCallback<T> {
        final List<Object> calls = new ArrayList<Object>();

        public void onSuccess(T result) {
            calls.add(result);
        }

        public void onFailure(Throwable caught) {
            calls.add(caught);
        }
    }

    @Test
    public void answersSuccessAndFailure() {
        AgentServiceAsync agent = LocalAgentServiceImpl.newInstance();

        Recorder<MBeanName[]> beans = new Recorder<MBeanName[]>();
        agent.getMBeans(beans);
        // The check runs straight after the call, so it passes only if the callback was invoked
        // before getMBeans returned.
        assertEquals(1, beans.calls.size());
        assertTrue(((MBeanName[]) beans.calls.get(0)).length > 0);

        Recorder<String> failed = new Recorder<String>();
        agent.invoke("no.such:type=Bean", "run", new String[0], new String[0], failed);
        assertEquals(1, failed.calls.size());
        // The message argument shows what arrived instead, should the answer be a result or
        // another kind of error.
        assertTrue(String.valueOf(failed.calls.get(0)), failed.calls.get(0) instanceof InstanceNotFoundException);
    }
}

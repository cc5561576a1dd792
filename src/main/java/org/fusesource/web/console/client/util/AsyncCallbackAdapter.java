package org.fusesource.web.console.client.util;

import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * A callback whose failures are reported to the user, so callers only implement onSuccess.
 */
public abstract class AsyncCallbackAdapter<T> implements AsyncCallback<T> {

    public void onFailure(Throwable caught) {
        MessageHelper.failed(caught);
    }
}

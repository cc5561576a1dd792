/*
 * Tree node content that fetches a page by HTTP GET from its URI and shows the response text as an
 * HTML widget styled "help". The widget is delivered asynchronously through the handler once the
 * response arrives.
 */
package org.fusesource.web.console.client;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.TreeItem;

import org.fusesource.web.console.client.util.Log;
import org.fusesource.web.console.client.util.MessageHelper;

public class HtmlWidgetNode implements WidgetNode {
    private final String uri;

    public HtmlWidgetNode(String uri) {
        this.uri = uri;
    }

    public void createWidget(TreeItem item, final WidgetHandler handler) {
        RequestBuilder request = new RequestBuilder(RequestBuilder.GET, uri);
        try {
            request.sendRequest(null, new RequestCallback() {
                public void onError(Request request, Throwable exception) {
                    // On a transport error the handler is never called, so no widget is delivered.
                    MessageHelper.failed("Attempting to get " + uri, exception);
                }

                public void onResponseReceived(Request request, Response response) {
                    int code = response.getStatusCode();
                    String text = response.getText();
                    // A non-200 status is only logged; the body is still shown, so an error page
                    // takes the place of the content.
                    if (code != 200) {
                        Log.error("Returned HTTP code " + code + " when attempting to get " + uri);
                    }

                    HTML html = new HTML(text);
                    html.setStyleName("help");
                    handler.onWidget(html);
                }
            });
        } catch (RequestException e) {
            // If the request cannot be sent the failure is logged and the handler is not called.
            Log.error("Failed to load " + uri, e);
        }
    }
}

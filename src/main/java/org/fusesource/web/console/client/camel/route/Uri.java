package org.fusesource.web.console.client.camel.route;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.io.Serializable;

/**
 * An endpoint URI such as "activemq:foo.A" of a from or to node.
 */
public class Uri implements Serializable {
    private String uri;

    public Uri() {
    }

    public Uri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Label suffix as HTML, e.g. "activemq:foo.A" gives ": activemq:foo.A"; no URI gives "".
     */
    public String getText() {
        if (uri == null) {
            return "";
        }
        return ": " + SafeHtmlUtils.htmlEscape(uri);
    }
}

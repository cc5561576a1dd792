package org.fusesource.web.console.client.camel.route;

/**
 * An interface for nodes which have a URI such as to() or from()
 */
public interface UriOwner {
    Uri getUri();

    /**
     * Implemented by FromNode and ToNode, whose setUri also fires the change listener.
     */
    void setUri(Uri uri);
}

package org.fusesource.web.console.client.camel;

import org.fusesource.web.console.client.camel.route.Uri;

/**
 * Listener for a valid URI entered onto a URIWindow
 */
public interface ValidUriListener {
    /**
     * Receives the URI once it has been entered and accepted.
     */
    void onValidUri(Uri uri);
}

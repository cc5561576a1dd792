/*
 * Empty marker type used as the event argument of addContextMenu.
 */
package org.fusesource.web.console.client.camel.route;

public interface EventObject {
}

/*
 * Empty marker type used as the menu argument of addContextMenu.
 */
package org.fusesource.web.console.client.camel.route;

public interface Menu {

}

/*
 * Cleans OSGi bundle header values by turning double quotes into spaces and trimming, applied
 * field by field to a bundle in place.
 */
package org.fusesource.web.console.client.common.util;

import org.fusesource.web.console.client.common.OsgiBundle;

public class UtilFunctions {

    /**
     * Each quote becomes a space before the trim, so only surrounding quotes disappear: "\"1.0\""
     * gives 1.0, but a"b gives "a b". Null input throws NullPointerException.
     */
    public static String removeQuote(String headerData) {
        return headerData.replace('"', ' ').trim();
    }

    /**
     * Mutates the bundle in place; if any getter returns null, removeQuote throws and the fields
     * handled before it stay cleaned.
     */
    public static void removeOsgiHeaderQuotes(OsgiBundle osgiBundle) {
        osgiBundle.setId(removeQuote(osgiBundle.getId()));
        osgiBundle.setLastModified(removeQuote(osgiBundle.getLastModified()));
        osgiBundle.setLocation(removeQuote(osgiBundle.getLocation()));
        osgiBundle.setState(removeQuote(osgiBundle.getState()));
        osgiBundle.setName(removeQuote(osgiBundle.getName()));
        osgiBundle.setVersion(removeQuote(osgiBundle.getVersion()));
        osgiBundle.setActivator(removeQuote(osgiBundle.getActivator()));
        osgiBundle.setCategory(removeQuote(osgiBundle.getCategory()));
        osgiBundle.setCopyright(removeQuote(osgiBundle.getCopyright()));
        osgiBundle.setDescription(removeQuote(osgiBundle.getDescription()));
        osgiBundle.setManifest_version(removeQuote(osgiBundle.getManifest_version()));
        osgiBundle.setVendor(removeQuote(osgiBundle.getVendor()));
        osgiBundle.setExport_package(removeQuote(osgiBundle.getExport_package()));
    }

}

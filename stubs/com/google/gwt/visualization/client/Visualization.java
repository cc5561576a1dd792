// Stand-in for the GWT visualization library (not served; its charts need a script from the
// internet).
package com.google.gwt.visualization.client;

/**
 * A drawn visualization whose options are of type T; select callbacks receive it
 */
public interface Visualization<T extends AbstractDrawOptions> {
}

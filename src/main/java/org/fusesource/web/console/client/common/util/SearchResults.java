/*
 * Carries a row count and an array of LogMessage results as a GWT RPC serializable value.
 */
package org.fusesource.web.console.client.common.util;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Represents the result of a search query
 *
 * 
 */
public class SearchResults implements IsSerializable {
    private static final long serialVersionUID = 1L;

    private int rowCount;
    private LogMessage[] results;

    /**
     * GWT RPC needs this no-argument constructor to deserialize the object.
     */
    public SearchResults() {
    }

    /**
     * rowCount is stored separately and need not equal results.length; the array reference is kept
     * as passed.
     */
    public SearchResults(int rowCount, LogMessage[] results) {
        this.rowCount = rowCount;
        this.results = results;
    }

    public int getRowCount() {
        return rowCount;
    }

    public LogMessage[] getResults() {
        return results;
    }
}

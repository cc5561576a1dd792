package org.fusesource.web.console.client.common.util;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A log file written by the server, named by its path
 */
public class LogFile implements IsSerializable {
    private String name;
    private long size;

    public LogFile() {
    }

    public LogFile(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}

package org.fusesource.web.console.client.common;

public enum LogLevel {
    OFF,
    ALL,
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    FATAL ;

    /** Returns whether this filter matches that level */
    public boolean matches(LogLevel that) {
        // Depends on declaration order: a filter matches its own level and every later one. For
        // example WARN matches WARN, ERROR and FATAL. OFF, declared first, matches no level.
        return this != OFF && this.ordinal() <= that.ordinal();
    }
}

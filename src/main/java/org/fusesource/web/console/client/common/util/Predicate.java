package org.fusesource.web.console.client.common.util;

/**
 * Callback test over a single value; evaluate returns true when the input matches.
 */
public interface Predicate<T> {

    /**
     * Evaluates the predicate passing in a value as a parameter.
     *
     * @param input the test input
     * @return true if the predicate evaluates else false
     */
    boolean evaluate(T input);

}

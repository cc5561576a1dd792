/*
 * Copies the varargs values, in order, into a new mutable ArrayList.
 */
package org.fusesource.web.console.client.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of helper methods for Collections
 * 
 */
public class CollectionHelper {

    /**
     * Duplicates and null elements are kept exactly as given.
     */
    public static <T> List<T> toList(T... values) {
        List<T> answer = new ArrayList<T>();
        for (T value : values) {
            answer.add(value);
        }
        return answer;
    }
}

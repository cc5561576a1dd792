package org.fusesource.web.console.client.util;

import java.util.LinkedList;

/**
 * Splits text like java.util.StringTokenizer, which GWT does not emulate: any character of the
 * delimiter string ends a token, and empty tokens are skipped.
 */
public class GwtStringTokenizer {

    public static LinkedList<String> toList(String text, String delim) {
        LinkedList<String> answer = new LinkedList<String>();
        int start = 0;
        int size = text.length();
        for (int i = 0; i <= size; i++) {
            if (i == size || delim.indexOf(text.charAt(i)) >= 0) {
                if (i > start) {
                    answer.add(text.substring(start, i));
                }
                start = i + 1;
            }
        }
        return answer;
    }
}

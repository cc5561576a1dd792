package org.fusesource.web.console.server;

import java.util.Date;

import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

import org.fusesource.web.console.client.common.ObjectNameRef;

/**
 * Helper methods for turning JMX values into the RPC model
 */
public class JmxUtil {

    /**
     * Uses the same text form of the name as getMBeans, so the reference finds its tree node.
     */
    public static ObjectNameRef toRef(ObjectName objectName) {
        return new ObjectNameRef(objectName.toString());
    }

    public static ObjectNameRef[] toRefArray(ObjectName[] objectNames) {
        ObjectNameRef answer[] = new ObjectNameRef[objectNames.length];
        for (int i = 0; i < objectNames.length; i++) {
            answer[i] = toRef(objectNames[i]);
        }
        return answer;
    }

    public static String getString(CompositeData data, String key) {
        Object value = getValue(data, key);
        return value != null ? value.toString() : null;
    }

    public static Boolean getBoolean(CompositeData data, String key) {
        Object value = getValue(data, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null ? Boolean.valueOf(value.toString()) : null;
    }

    /**
     * A date, such as a message's JMSTimestamp, gives its time in milliseconds.
     */
    public static Long getLong(CompositeData data, String key) {
        Object value = getValue(data, key);
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value != null ? Long.valueOf(value.toString()) : null;
    }

    public static Integer getInteger(CompositeData data, String key) {
        Object value = getValue(data, key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value != null ? Integer.valueOf(value.toString()) : null;
    }

    /**
     * Returns the value of the key, or null when the data has no such key.
     */
    protected static Object getValue(CompositeData data, String key) {
        if (!data.containsKey(key)) {
            return null;
        }
        return data.get(key);
    }
}

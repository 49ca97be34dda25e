/*
 * Passes objects between screens through a static map keyed by string, within one process.
 */
package com.peltavio.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory hand-over of objects between screens, by key.
 */
public class ObjectMover {

    /**
     * One map for the whole process; a value stays until removeObjectForKey takes it out, and
     * putting the same key again replaces it.
     */
    private static final Map<String, Object> objects = new HashMap<>();

    public static void addObjectForKey(Object object, String key) {
        objects.put(key, object);
    }

    public static Object getObjectForKey(String key) {
        return objects.get(key);
    }

    public static Object removeObjectForKey(String key) {
        return objects.remove(key);
    }
}

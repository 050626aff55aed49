/*
 * Builds an object from a class name through its no-argument constructor. It returns the object as
 * the requested type, or null when creation fails or the type does not match.
 */
package com.projects.alshell.zikr.grav.util;

// an utility class to help with classes
public class ClassUtil {

    public static <T> T getClassByName(String className, Class<T> clazz) {
    T classType = null;

    try {
        Object genericClass = Class.forName(className).newInstance();
        if (clazz.isInstance(genericClass)) {
            classType = clazz.cast(genericClass);
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    return classType;
}
}

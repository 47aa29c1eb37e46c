/*
 * Holds a single tag name and prints it in toString for logging.
 */
package com.lornerex.dosnap.bean;

public class TagBean {
    public String name;

    @Override
    public String toString() {
        return "TagBean{" +
                "name='" + name + '\'' +
                '}';
    }
}

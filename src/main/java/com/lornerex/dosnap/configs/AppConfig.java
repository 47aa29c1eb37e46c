/*
 * Holds a compile-time constant named for EventBus debugging, set to false.
 */
package com.lornerex.dosnap.configs;

public class AppConfig {
    public final static  boolean EVENTBUS_IS_DEBUG =false;
}

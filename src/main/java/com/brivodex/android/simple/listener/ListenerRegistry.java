/*
 * Holds one process-wide ResultListener in a public static field, null until some code assigns it.
 */
package com.brivodex.android.simple.listener;

public class ListenerRegistry {
    public static ResultListener listener;
}

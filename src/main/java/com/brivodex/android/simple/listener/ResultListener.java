/*
 * Callback receiving a result object along with integer category and status codes.
 */
package com.brivodex.android.simple.listener;

public interface ResultListener {
    void onResult(int category, int status, Object result);
}

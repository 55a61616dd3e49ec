/*
 * Callback that receives one key and one value string.
 */
package com.soltedor.mystat.listener;

public interface OnKVListener {
    void onkv(String key,String value);
}

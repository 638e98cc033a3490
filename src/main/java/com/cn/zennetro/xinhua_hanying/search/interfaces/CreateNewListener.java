/*
 * Callback pair: onCreate receives a dirName string, and cancel takes no argument.
 */
package com.cn.zennetro.xinhua_hanying.search.interfaces;

public interface CreateNewListener {
    void onCreate(String dirName);
    void cancel();
}

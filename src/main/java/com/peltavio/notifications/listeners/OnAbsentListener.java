/*
 * One-method callback carrying an int position, which the implementer uses to find the item
 * concerned.
 */
package com.peltavio.notifications.listeners;

public interface OnAbsentListener {
    void onAbsent(int position);
}

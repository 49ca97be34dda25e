/*
 * One-method callback, loadMoreClicked, taking no arguments; the implementer decides what gets
 * loaded.
 */
package com.peltavio.notifications.listeners;

public interface NotificationLoadMoreListener {
    void loadMoreClicked();
}

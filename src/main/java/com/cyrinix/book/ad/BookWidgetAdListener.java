/*
 * Declares one no-argument callback, onRefresh, for implementers to receive.
 */
package com.cyrinix.book.ad;

public interface BookWidgetAdListener {
    void onRefresh();
}

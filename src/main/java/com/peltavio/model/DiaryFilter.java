/*
 * Holds one filter name, read-only; nothing in the class sets it.
 */
package com.peltavio.model;

public class DiaryFilter {

    private String filterName;

    public String getFilterName() {
        return filterName;
    }
}

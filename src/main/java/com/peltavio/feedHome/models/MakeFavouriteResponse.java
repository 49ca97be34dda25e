/*
 * Success flag and message with no accessors, filled only through reflection.
 */
package com.peltavio.feedHome.models;

public class MakeFavouriteResponse {
    private boolean isOk;
    private String message;
}

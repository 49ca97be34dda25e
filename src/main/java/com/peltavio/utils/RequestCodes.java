/*
 * Request code that tells the gallery image-pick result apart from other results.
 */
package com.peltavio.utils;

public class RequestCodes {

    public static final int SELECT_IMAGE_FROM_GALLERY = 1101;
}

/*
 * Holds a total item count and the items as raw, unparsed JSON.
 */
package com.peltavio.library.models.response.core;

import com.google.gson.JsonElement;

public class BookApiResponse {
    private int totalItems;
    private JsonElement items;
}

/*
 * One photo from an album page, filled by Gson; Serializable, so it can be passed as an Intent
 * extra.
 */
package com.peltavio.vModel;

import java.io.Serializable;

public class FBAlbumsImage implements Serializable {

    private String id;
    private String name;
    private String picture;
    private String source;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getSource() {
        return source;
    }
}

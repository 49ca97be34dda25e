/*
 * A post type with no extra fields, only its type string.
 */
package com.peltavio.feedPost.announcementFragment;

import com.peltavio.feedPost.PostFragment;

public class AnnouncementFragment extends PostFragment {

    @Override
    protected String postType() {
        return "announcement";
    }
}

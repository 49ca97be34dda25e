package com.peltavio.feedPost.creditFragment;

import com.peltavio.feedPost.PostFragment;

/**
 * The "Stars" tab; ActivityFeedPosting never adds it.
 */
public class CreditFragment extends PostFragment {

    @Override
    protected String postType() {
        return "credit";
    }
}

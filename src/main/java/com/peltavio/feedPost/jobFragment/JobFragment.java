package com.peltavio.feedPost.jobFragment;

import com.peltavio.feedPost.eventFragment.EventFragment;

/**
 * A placement (job) post: like an event, and a "yes" reply may carry files (a CV).
 */
public class JobFragment extends EventFragment {

    @Override
    protected String postType() {
        return "job";
    }
}

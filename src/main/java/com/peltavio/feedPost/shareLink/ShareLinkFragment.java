/*
 * A link post with one link field that must not be blank. When the form opens, a link and
 * description left in ObjectMover under the youtubeVideo keys prefill the link, title and message
 * fields.
 */
package com.peltavio.feedPost.shareLink;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedPost.PostFragment;
import com.peltavio.feedPost.models.core.FeedPost;
import com.peltavio.utils.ObjectMover;

/**
 * A link post; a shared YouTube link and its title arrive through ObjectMover.
 */
public class ShareLinkFragment extends PostFragment {

    private EditText etLink;

    @Override
    protected String postType() {
        return "link";
    }

    @Override
    protected void addExtras(LayoutInflater inflater, LinearLayout llPostExtras) {
        inflater.inflate(R.layout.post_link_extras, llPostExtras, true);
        etLink = (EditText) llPostExtras.findViewById(R.id.etLink);
        if (ObjectMover.getObjectForKey("youtubeVideoLink") != null) {
            etLink.setText(ObjectMover.getObjectForKey("youtubeVideoLink").toString());
            // Storing null under the key clears it, so the same link is not prefilled again the
            // next time this form opens.
            ObjectMover.addObjectForKey(null, "youtubeVideoLink");
        }
        if (ObjectMover.getObjectForKey("youtubeVideoDescription") != null) {
            // The one description text fills both the inherited title field and the message field.
            etPostTitle.setText(ObjectMover.getObjectForKey("youtubeVideoDescription").toString());
            etPostMessage.setText(ObjectMover.getObjectForKey("youtubeVideoDescription").toString());
            ObjectMover.addObjectForKey(null, "youtubeVideoDescription");
        }
    }

    @Override
    protected String checkExtras() {
        // A blank link returns the create_link message; otherwise the result is null.
        return etLink.getText().toString().trim().equals("") ? App.getContext().getResources().getString(R.string.create_link) : null;
    }

    @Override
    protected void fillPost(FeedPost feedPost) {
        feedPost.setSharedLink(etLink.getText().toString().trim());
    }
}

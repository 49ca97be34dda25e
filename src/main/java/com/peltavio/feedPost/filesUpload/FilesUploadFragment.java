/*
 * A file-upload post whose check passes only once at least one file path has been added.
 */
package com.peltavio.feedPost.filesUpload;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedPost.PostFragment;

public class FilesUploadFragment extends PostFragment {

    @Override
    protected String postType() {
        return "files";
    }

    @Override
    protected String checkExtras() {
        return filePathList.size() == 0 ? App.getContext().getResources().getString(R.string.add_files) : null;
    }
}

// Stand-in for droidninja FilePicker 2.x (droidninja.filepicker): opens FilePickerActivity for photos (result 233) or documents (result 234).
package droidninja.filepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import droidninja.filepicker.models.sort.SortingTypes;

/**
 * Each getInstance call gives a fresh builder. Its options travel as intent extras to
 * FilePickerActivity, which is started with request code 233 for photos or 234 for documents. That
 * same code tells the activity which list to build and which result key to fill.
 */
public class FilePickerBuilder {
    private int maxCount = -1;
    private int theme;
    private SortingTypes sortingType = SortingTypes.none;
    private boolean images = true;
    private boolean videos = false;
    private ArrayList<String> selected = new ArrayList<>();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public FilePickerBuilder sortDocumentsBy(SortingTypes type) {
        this.sortingType = type;
        return this;
    }

    /** The document picker always shows documents; this flag only matters to the library's tabs. */
    public FilePickerBuilder enableDocSupport(boolean enabled) {
        return this;
    }

    public FilePickerBuilder enableImagePicker(boolean enabled) {
        this.images = enabled;
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean enabled) {
        this.videos = enabled;
        return this;
    }

    /** The stand-in picker has no camera tile; the app takes photos through its own camera intent. */
    public FilePickerBuilder enableCameraSupport(boolean enabled) {
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> files) {
        this.selected = files == null ? new ArrayList<String>() : files;
        return this;
    }

    public void pickPhoto(Activity context) {
        context.startActivityForResult(intent(context, FilePickerConst.REQUEST_CODE_PHOTO), FilePickerConst.REQUEST_CODE_PHOTO);
    }

    public void pickPhoto(Fragment fragment) {
        fragment.startActivityForResult(intent(fragment.getActivity(), FilePickerConst.REQUEST_CODE_PHOTO), FilePickerConst.REQUEST_CODE_PHOTO);
    }

    public void pickFile(Activity context) {
        context.startActivityForResult(intent(context, FilePickerConst.REQUEST_CODE_DOC), FilePickerConst.REQUEST_CODE_DOC);
    }

    public void pickFile(Fragment fragment) {
        fragment.startActivityForResult(intent(fragment.getActivity(), FilePickerConst.REQUEST_CODE_DOC), FilePickerConst.REQUEST_CODE_DOC);
    }

    private Intent intent(Context context, int type) {
        return new Intent(context, FilePickerActivity.class)
                .putExtra(FilePickerConst.EXTRA_PICKER_TYPE, type)
                .putExtra(FilePickerConst.EXTRA_MAX_COUNT, maxCount)
                .putExtra(FilePickerConst.EXTRA_THEME, theme)
                .putExtra(FilePickerConst.EXTRA_SORT, sortingType.name())
                .putExtra(FilePickerConst.EXTRA_IMAGES, images)
                .putExtra(FilePickerConst.EXTRA_VIDEOS, videos)
                .putStringArrayListExtra(FilePickerConst.EXTRA_SELECTED, selected);
    }
}

// Stand-in for droidninja FilePicker 2.x (droidninja.filepicker): request codes and result keys (String paths).
package droidninja.filepicker;

/**
 * The request codes double as the picker-type extra, so 233 means media and 234 means documents.
 */
public final class FilePickerConst {
    public static final int REQUEST_CODE_PHOTO = 233;
    public static final int REQUEST_CODE_DOC = 234;
    public static final String KEY_SELECTED_MEDIA = "SELECTED_PHOTOS";
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";
    static final String EXTRA_PICKER_TYPE = "EXTRA_PICKER_TYPE";
    static final String EXTRA_MAX_COUNT = "EXTRA_MAX_COUNT";
    static final String EXTRA_THEME = "EXTRA_THEME";
    static final String EXTRA_SORT = "EXTRA_SORT";
    static final String EXTRA_IMAGES = "EXTRA_IMAGES";
    static final String EXTRA_VIDEOS = "EXTRA_VIDEOS";
    static final String EXTRA_SELECTED = "EXTRA_SELECTED";

    private FilePickerConst() {
    }
}

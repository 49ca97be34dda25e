// Stand-in for droidninja FilePicker 2.x (droidninja.filepicker): lists the device's photos/videos or documents, returns the ticked paths.
package droidninja.filepicker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Merges MediaStore rows and a folder walk of external storage into one de-duplicated list with
 * the wanted extensions, sorts it, and shows it as a multi-choice list. OK returns the ticked
 * paths under the key matching the picker type. Unlike the library, this stub shows plain file
 * names with no thumbnails, tabs or folders.
 */
public class FilePickerActivity extends AppCompatActivity {

    static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "avi");
    static final List<String> DOC_TYPES = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "xlsm", "ppt", "pptx", "txt");

    private final List<String> paths = new ArrayList<>();
    private ListView listView;
    private int pickerType;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent in = getIntent();
        if (in.getIntExtra(FilePickerConst.EXTRA_THEME, 0) != 0) {
            setTheme(in.getIntExtra(FilePickerConst.EXTRA_THEME, 0));
        }
        super.onCreate(savedInstanceState);
        pickerType = in.getIntExtra(FilePickerConst.EXTRA_PICKER_TYPE, FilePickerConst.REQUEST_CODE_PHOTO);
        maxCount = in.getIntExtra(FilePickerConst.EXTRA_MAX_COUNT, -1);
        boolean photos = pickerType == FilePickerConst.REQUEST_CODE_PHOTO;
        setTitle(photos ? "Select media" : "Select documents");

        List<String> types = new ArrayList<>();
        if (!photos) {
            types.addAll(DOC_TYPES);
        } else {
            if (in.getBooleanExtra(FilePickerConst.EXTRA_IMAGES, true)) types.addAll(IMAGE_TYPES);
            if (in.getBooleanExtra(FilePickerConst.EXTRA_VIDEOS, false)) types.addAll(VIDEO_TYPES);
        }
        Set<String> found = new LinkedHashSet<>();
        queryMediaStore(types, found);
        // The storage root is depth 0, so folders down to depth 6 are listed, and entries whose
        // names start with a dot are skipped. Paths that MediaStore also returned merge in the
        // LinkedHashSet.
        scan(Environment.getExternalStorageDirectory(), types, found, 0);
        paths.addAll(found);
        if (photos || !"name".equals(in.getStringExtra(FilePickerConst.EXTRA_SORT))) {
            Collections.sort(paths, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return Long.compare(new File(b).lastModified(), new File(a).lastModified());
                }
            });
        } else {
            Collections.sort(paths, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return new File(a).getName().compareToIgnoreCase(new File(b).getName());
                }
            });
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView empty = new TextView(this);
        empty.setText(photos ? "No media found" : "No documents found");
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> names = new ArrayList<>();
        for (String p : paths) {
            names.add(new File(p).getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setEmptyView(empty);
        ArrayList<String> selected = in.getStringArrayListExtra(FilePickerConst.EXTRA_SELECTED);
        if (selected != null) {
            for (String s : selected) {
                if (paths.contains(s)) listView.setItemChecked(paths.indexOf(s), true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A maxCount of zero or less means no limit. With 3, a fourth tick makes the
                // checked count 4, which is more than 3, so that tick is undone.
                if (maxCount > 0 && listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(FilePickerActivity.this, "You can only select " + maxCount + " items", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        root.addView(empty, new LinearLayout.LayoutParams(-1, -2));
        root.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(done, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
    }

    /** The paths the picker offers, in the order shown. */
    public List<String> getPaths() {
        return paths;
    }

    public ListView getListView() {
        return listView;
    }

    private void returnSelection() {
        ArrayList<String> result = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i)) result.add(paths.get(i));
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(pickerType == FilePickerConst.REQUEST_CODE_PHOTO
                ? FilePickerConst.KEY_SELECTED_MEDIA : FilePickerConst.KEY_SELECTED_DOCS, result);
        setResult(RESULT_OK, data);
        finish();
    }

    private void queryMediaStore(List<String> types, Set<String> found) {
        try {
            Cursor c = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns.DATA}, null, null, null);
            if (c == null) return;
            while (c.moveToNext()) {
                String p = c.getString(0);
                if (p != null && types.contains(extension(p)) && new File(p).exists()) found.add(p);
            }
            c.close();
        } catch (RuntimeException e) {
            // no media provider: the folder scan below still finds the files
        }
    }

    private void scan(File dir, List<String> types, Set<String> found, int depth) {
        File[] files = dir == null || depth > 6 ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                scan(f, types, found, depth + 1);
            } else if (types.contains(extension(f.getName()))) {
                found.add(f.getAbsolutePath());
            }
        }
    }

    private static String extension(String path) {
        // "DCIM/a.JPG" gives "jpg". A name with no dot gives the whole name in lower case, so it
        // matches only if it equals a listed type.
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }
}

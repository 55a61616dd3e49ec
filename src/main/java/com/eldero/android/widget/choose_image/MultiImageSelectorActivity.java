package com.eldero.android.widget.choose_image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.Toast;

import com.eldero.android.jssdklib.R;
import com.eldero.android.utilslibrary.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The user picks up to "max_select_count" of the device's pictures (DCIM and Pictures); RESULT_OK
 * carries their paths in "select_result".
 */
public class MultiImageSelectorActivity extends Activity {

    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_default);
        // Up to 9 pictures when the caller gives no count.
        int max = getIntent().getIntExtra("max_select_count", 9);
        GridLayout grid = findViewById(R.id.mis_grid);
        List<File> images = new ArrayList<>();
        images(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images);
        images(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
        // Newest first by last-modified time. Both folders are walked before the sort, so their
        // pictures are mixed together in the list.
        images.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File image : images) {
            CheckBox item = new CheckBox(this);
            item.setText(image.getName());
            Bitmap thumb = BitmapUtils.getBitmap(image.getAbsolutePath(), 90, 90);
            // With a null thumbnail, the item shows only its name.
            if (thumb != null) {
                item.setCompoundDrawablesWithIntrinsicBounds(null,
                        new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(thumb, 90, 90, true)), null, null);
            }
            // The selected list keeps the order of the taps. At the limit, a new tick is undone at
            // once. That call comes back here with checked false and removes a path that was never
            // added, so nothing changes.
            item.setOnCheckedChangeListener((view, checked) -> {
                if (!checked) {
                    selected.remove(image.getAbsolutePath());
                } else if (selected.size() < max) {
                    selected.add(image.getAbsolutePath());
                } else {
                    view.setChecked(false);
                    Toast.makeText(this, getString(R.string.mis_msg_amount_limit, max), Toast.LENGTH_SHORT).show();
                }
            });
            grid.addView(item);
        }
        findViewById(R.id.mis_commit).setOnClickListener(v -> {
            // Ticking nothing still gives RESULT_OK, with an empty list.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));
            finish();
        });
    }

    /**
     * Walks the folder depth-first and adds each file with an image extension. The extension check
     * ignores case.
     */
    private static void images(File folder, List<File> images) {
        File[] files = folder.listFiles();
        // listFiles gives null for a missing or unreadable folder, and then nothing is added.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                images(files[i], images);
            } else if (files[i].getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|webp|bmp)")) {
                images.add(files[i]);
            }
        }
    }
}

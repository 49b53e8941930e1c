// Stand-in for the Pix image picker library (com.fxn), written for this app; not the original.
package com.fxn.pix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A plain picker screen: lists the image files in the device's Pictures and DCIM folders and the
 * app's own Pictures folder, one row per file (the row's tag is the file's absolute path).
 * Tapping rows picks them, up to the options' count; reaching the count, or tapping Done, returns
 * RESULT_OK with the chosen paths in IMAGE_RESULTS.
 */
public class Pix extends Activity {
    public static final String IMAGE_RESULTS = "image_results";
    private static final String OPTIONS = "options";
    private static final int ACTIVE = Color.rgb(200, 230, 255);

    private Options options;
    private final ArrayList<String> picked = new ArrayList<>();

    public static void start(Activity activity, Options options) {
        Intent intent = new Intent(activity, Pix.class);
        intent.putExtra(OPTIONS, options);
        activity.startActivityForResult(intent, options.getRequestCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = (Options) getIntent().getSerializableExtra(OPTIONS);
        if (options == null) {
            options = Options.init();
        }
        if (options.getScreenOrientation() >= 0) {
            setRequestedOrientation(options.getScreenOrientation());
        }
        // Only image files already on storage are listed. There is no camera in this stub, unlike
        // the library's screen, which opens a camera preview with the gallery below it.
        List<File> images = findImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setTag("done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!picked.isEmpty()) {
                    finishWithResult();
                }
            }
        });
        root.addView(done);
        ScrollView scroll = new ScrollView(this);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        if (images.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setPadding(pad, pad, pad, pad);
            empty.setText("No images");
            list.addView(empty);
        }
        for (File file : images) {
            final String path = file.getAbsolutePath();
            TextView row = new TextView(this);
            row.setPadding(pad, pad, pad, pad);
            row.setText(file.getName() + "\n" + path);
            row.setTag(path);
            if (options.getPreSelectedUrls().contains(path) && picked.size() < options.getCount()) {
                picked.add(path);
                row.setBackgroundColor(ACTIVE);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRowTapped(v, path);
                }
            });
            list.addView(row);
        }
        setContentView(root);
    }

    private void onRowTapped(View row, String path) {
        if (picked.remove(path)) {
            row.setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        if (options.getCount() <= 1) {
            picked.clear();
        }
        picked.add(path);
        row.setBackgroundColor(ACTIVE);
        if (picked.size() >= Math.max(1, options.getCount())) {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(IMAGE_RESULTS, new ArrayList<>(picked));
        setResult(RESULT_OK, data);
        finish();
    }

    private List<File> findImages() {
        List<File> found = new ArrayList<>();
        File[] roots = {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        };
        for (File dir : roots) {
            collect(dir, found, 0);
        }
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return found;
    }

    private static void collect(File dir, List<File> found, int depth) {
        File[] files = dir == null || depth > 4 ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.getName().startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                collect(f, found, depth + 1);
            } else if (isImage(f.getName()) && !found.contains(f)) {
                found.add(f);
            }
        }
    }

    private static boolean isImage(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")
                || n.endsWith(".webp") || n.endsWith(".gif") || n.endsWith(".bmp");
    }
}

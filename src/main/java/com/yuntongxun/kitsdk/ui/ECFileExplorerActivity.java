/*
 * Lets the user browse directories and pick a file, then returns the file's absolute path to the
 * caller as an OK result. onCreate sets the title from the optional key_title extra, then
 * initFileList picks a start directory and closes the screen if there is none. The adapter holds a
 * pair of directories, a parent and a current one. Tapping a directory updates that pair, and
 * tapping a file ends the screen with its path.
 */
package com.yuntongxun.kitsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.resource.R;
import com.yuntongxun.kitsdk.adapter.FileExplorerAdapter;
import com.yuntongxun.kitsdk.util.StorageUtils;

import java.io.File;

/**
 * 文件选择界面，选中文件后将其绝对路径作为结果返回。
 */
public class ECFileExplorerActivity extends ECSuperActivity implements View.OnClickListener {

    private static final int MODE_LOCAL = 0;
    private static final int MODE_EXTERNAL = 1;

    private ListView fileListView;

    private String startPath;
    private int browseMode = MODE_LOCAL;
    private TextView pathView;
    private TextView statusView;
    private File localDirectory;
    private File externalDirectory;
    private String cacheDirName;
    private View headerView;
    private View footerView;
    private FileExplorerAdapter fileAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.ytx_file_explorer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("key_title");
        // A missing or empty key_title falls back to the built-in title resource.
        if(TextUtils.isEmpty(title)) {
            getTopBar().setup(1, R.drawable.ytx_topbar_back_bt, -1,
                    R.string.plugin_file_explorer_ui_title, this);
        } else {
            getTopBar().setup(1, R.drawable.ytx_topbar_back_bt, -1,
                    title, this);
        }
        initFileList();
    }

    private final OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Adapter items are File objects, and any entry for which isFile is false is handled
            // as a directory.
            File file = (File) fileAdapter.getItem(position);
            if (!file.isFile()) {
                // Remembers the last directory tapped, keyed by the current browse mode.
                if (browseMode == MODE_LOCAL) {
                    localDirectory = file;

                } else {
                    externalDirectory = file;
                }


                // This is a reference comparison with the adapter's current directory. A different
                // directory becomes the new current one, with the old current as its parent:
                // tapping /sdcard/Music while in /sdcard gives the pair (/sdcard, /sdcard/Music).
                if (file != fileAdapter.getCurrentDirectory()) {
                    fileAdapter.setDirectories(fileAdapter.getCurrentDirectory(), file);

                } else {
                    // 再次点击当前目录时返回上一级
                    File parentDir = fileAdapter.getCurrentDirectory().getParentFile();
                    // Keeps the current directory and pairs it with its getParentFile result,
                    // which is null at the filesystem root.
                    fileAdapter.setDirectories(parentDir, fileAdapter.getCurrentDirectory());
                }

                fileAdapter.notifyDataSetChanged();
                // Scrolls back to the first entry so the new listing isn't shown at the old scroll
                // position.
                fileListView.setSelection(0);

            } else {
                int result = Activity.RESULT_OK;
                // The caller reads the chosen file's absolute path from the choosed_file_path
                // extra.
                Intent intent = new Intent().putExtra("choosed_file_path", file.getAbsolutePath());
                setResult(result, intent);
                finish();
            }
        }
    };

    private void initFileList() {
        fileListView = (ListView) findViewById(R.id.file_explorer_list_lv);

        File startDirectory = null;
        // External storage is preferred. Without it, the download cache directory is used, but
        // only if it is readable.
        if(!StorageUtils.isExternalStorageAvailable()) {
            startDirectory = Environment.getDownloadCacheDirectory();
            if (startDirectory.canRead()) {
                cacheDirName = startDirectory.getName();
            } else {
                startDirectory = null;
            }
        } else {
            startDirectory = Environment.getExternalStorageDirectory();
        }
        // With no usable start directory, the screen closes at once without setting a result.
        if (startDirectory == null) {
            finish();
            return;
        }
        // The start directory seeds the external-mode memory whichever branch chose it.
        externalDirectory = startDirectory;

        fileAdapter = new FileExplorerAdapter(this);
        // The start path becomes the adapter's root, and the first pair is the start directory
        // with its parent as the other entry.
        fileAdapter.setRootPath(startDirectory.getPath());

        File parent = startDirectory.getParentFile();
        fileAdapter.setDirectories(parent, startDirectory);
        fileListView.setAdapter(fileAdapter);

        fileListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onClick(View v) {
        // The back button runs beforeFinish and then closes without setting a result.
        if (v.getId() == R.id.btn_left) {
            beforeFinish();
            finish();
        }
    }

    private class DirectoryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(mode == MODE_EXTERNAL) {
                selectedDirectory = externalDirectory;
            } else {
                selectedDirectory = localDirectory;
            }
            fileAdapter.setRootPath(directory.getPath());

            File parent = selectedDirectory.getParentFile();
            fileAdapter.setDirectories(parent, selectedDirectory);
            fileAdapter.notifyDataSetInvalidated();
            fileAdapter.notifyDataSetChanged();
            fileListView.setSelection(0);
        }

        private int mode;
        private File selectedDirectory;
        private File directory;

        public DirectoryClickListener(int mode, File directory) {
            this.mode = mode;
            this.directory = directory;
        }

    }
}

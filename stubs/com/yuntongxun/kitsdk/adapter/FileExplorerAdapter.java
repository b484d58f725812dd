// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): lists a directory for the file explorer:
// a ".." row (the current directory's parent, except at the root path), then directories and files by name.
package com.yuntongxun.kitsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileExplorerAdapter extends BaseAdapter {
    private final Context context;
    private final List<File> files = new ArrayList<File>();
    private String rootPath;
    private File parentDirectory;
    private File currentDirectory;
    private File upDirectory;

    public FileExplorerAdapter(Context context) {
        this.context = context;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setDirectories(File parent, File current) {
        parentDirectory = parent;
        currentDirectory = current;
        files.clear();
        upDirectory = current.getPath().equals(rootPath) ? null : current.getParentFile();
        if (upDirectory != null) {
            files.add(upDirectory);
        }
        File[] children = current.listFiles();
        if (children != null) {
            Arrays.sort(children, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            files.addAll(Arrays.asList(children));
        }
    }

    public File getCurrentDirectory() {
        return currentDirectory;
    }

    public File getParentDirectory() {
        return parentDirectory;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        File file = files.get(position);
        view.setText(file == upDirectory ? ".." : file.isDirectory() ? file.getName() + "/" : file.getName());
        return view;
    }
}

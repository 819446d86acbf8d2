/*
 * Builds a folder-choosing AlertDialog whose body is a single list and whose title is the current
 * path. Tapping an entry calls showFolder for the chosen subfolder or for the parent, which
 * rereads that folder, sorts its subfolder names and swaps in a new adapter. OK reports
 * currentPath to the listener if one is set, and Cancel just closes the dialog.
 */
package com.solvaza.solvaza.Storage;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder picker: lists the current folder's subfolders, ".." goes up, OK hands the current
 * folder's path to the listener. Starts at the external storage folder.
 */
public class OpenFileDialog extends AlertDialog.Builder {

    private static final String PARENT = "..";

    /**
     * Starts at external storage; showFolder overwrites it on every move.
     */
    private String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private OpenDialogListener listener;
    private final ListView listView;
    private final TextView title;

    public interface OpenDialogListener {
        void OnSelectedFile(String fileName);
    }

    public OpenFileDialog(Context context) {
        super(context);
        title = new TextView(context);
        // Padding values are in pixels, not dp.
        title.setPadding(32, 32, 32, 16);
        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = (String) parent.getItemAtPosition(position);
                // ".." is listed only where a parent exists, so getParentFile is never null on
                // this branch.
                File folder = PARENT.equals(name) ? new File(currentPath).getParentFile() : new File(currentPath, name);
                showFolder(folder.getAbsolutePath());
            }
        });
        setCustomTitle(title);
        setView(listView);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener set, OK just closes the dialog.
                if (listener != null) {
                    listener.OnSelectedFile(currentPath);
                }
            }
        });
        setNegativeButton(android.R.string.cancel, null);
        // Called in the constructor so the list is already filled when the dialog is created and
        // shown.
        showFolder(currentPath);
    }

    public void setOpenDialogListener(OpenDialogListener listener) {
        this.listener = listener;
    }

    private void showFolder(String path) {
        currentPath = path;
        List<String> names = new ArrayList<>();
        // listFiles returns null for an unreadable path or a non-directory, and such a folder then
        // shows as empty.
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        // Names are sorted in plain String order, so "Music" comes before "alarms".
        Collections.sort(names);
        if (new File(path).getParent() != null) {
            // ".." is added after sorting so it stays at the top; the root has no parent and gets
            // no ".." entry.
            names.add(0, PARENT);
        }
        title.setText(path);
        // A new adapter is made on every move, bound to the freshly built list of names.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }
}

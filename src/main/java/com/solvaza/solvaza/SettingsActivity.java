/*
 * Settings screen for the download folder and the downloaded audio files. The clear button shows
 * the total size of all files recorded in the media database; the folder row opens a picker and
 * the default button resets the folder to the public Downloads directory, each saving the choice
 * through UserDBHelper. Each database helper is opened for one operation and closed straight
 * after. Choosing a folder in the picker clears only the media records, while the default and
 * clear buttons also delete the recorded files.
 */
package com.solvaza.solvaza;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvaza.solvaza.DataBase.MediaDBHelper;
import com.solvaza.solvaza.DataBase.UserDBHelper;
import com.solvaza.solvaza.Rest.AudioData;
import com.solvaza.solvaza.Storage.FileHelper;
import com.solvaza.solvaza.Storage.OpenFileDialog;

import java.util.Iterator;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {

    /**
     * View references looked up in onCreate and read by the click listeners below.
     */
    Button buttonClear;
    TextView folderPath;
    Button defaultFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        buttonClear = findViewById(R.id.audio_cache_size);
        folderPath = findViewById(R.id.text_folder_path);
        defaultFolder = findViewById(R.id.set_default_folder);

        // Label is the clear_folder text followed by the formatted total in parentheses; it is
        // recomputed after each clear.
        buttonClear.setText(getResources().getText(R.string.clear_folder) + " ( " + sumSize() + " )");
        // The saved folder is read and shown, then the helper is closed at once.
        UserDBHelper userDBHelper = new UserDBHelper(getApplicationContext());
        folderPath.setText(userDBHelper.getDownloadFolderPath());
        userDBHelper.closeAllConnections();

        Toolbar myToolbar = findViewById(R.id.toolbarSettings);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        findViewById(R.id.download_layout_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen path arrives through OnSelectedFile; the listener is set before
                // show() so no selection is missed.
                OpenFileDialog fileDialog = new OpenFileDialog(SettingsActivity.this);
                fileDialog.setOpenDialogListener(new OpenFileDialog.OpenDialogListener() {
                    @Override
                    public void OnSelectedFile(String fileName) {
                        folderPath.setText(fileName);
                        UserDBHelper userDBHelper1 = new UserDBHelper(getApplicationContext());
                        userDBHelper1.changeSaveFileDirectory(fileName);
                        userDBHelper1.closeAllConnections();
                        // Only the records are dropped here; the files themselves stay on disk.
                        clearMediaData();

                    }
                });
                fileDialog.show();
            }
        });

        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMediaFiles();
                // Recomputes the label after deletion so it reflects what the database still
                // lists.
                buttonClear.setText(getResources().getText(R.string.clear_folder) + " ( " + sumSize() + " )");
            }
        });

        defaultFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early when the shown path already equals Downloads, so pressing the
                // default button twice deletes nothing the second time.
                if (folderPath.getText().toString().equals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())) return;
                folderPath.setText(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                UserDBHelper userDBHelper1 = new UserDBHelper(getApplicationContext());
                userDBHelper1.changeSaveFileDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                userDBHelper1.closeAllConnections();
                // Deletes the recorded files, then clears their records.
                deleteMediaFiles();

            }
        });
    }

    /**
     * Clears the media records without touching files on disk.
     */
    private void clearMediaData() {
        MediaDBHelper mediaDBHelper = new MediaDBHelper(getApplicationContext());
        mediaDBHelper.clearMediaData();
        mediaDBHelper.closeAllConnections();
    }

    /**
     * Adds FileHelper.getFileSize for each recorded URL; files of 1,000,000 and 500,000 bytes give
     * 1,500,000 before formatting. The list is read before the helper is closed.
     */
    private String sumSize() {
        long fullSize = 0;
        MediaDBHelper mediaDBHelper = new MediaDBHelper(getApplicationContext());
        List<AudioData> list = mediaDBHelper.getMediaData();
        Iterator<AudioData> it = list.iterator();
        while (it.hasNext()) {
           fullSize = FileHelper.getFileSize(it.next().getUrl()) + fullSize;
        }
        mediaDBHelper.closeAllConnections();
        return FileHelper.humanReadableByteCount(fullSize,true);

    }

    /**
     * Deletes each recorded file by its URL and then clears the table; records are read first,
     * since after clearing there would be nothing left to iterate.
     */
    private void deleteMediaFiles() {
        MediaDBHelper mediaDBHelper = new MediaDBHelper(getApplicationContext());
        List<AudioData> list = mediaDBHelper.getMediaData();
        Iterator<AudioData> it = list.iterator();
        while (it.hasNext()) {
            FileHelper.deleteFile(it.next().getUrl());
        }
        mediaDBHelper.clearMediaData();
        mediaDBHelper.closeAllConnections();
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Up in the toolbar behaves like Back; returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }
}

/*
 * Lists the downloaded tracks held in the media database. onAttach keeps the host, and
 * onCreateView builds the adapter on an empty list and binds it to the RecyclerView root.
 * onViewCreated then replaces the adapter's list with the rows from MediaDBHelper and refreshes
 * the view. The order matters because getDataFromDB writes into the adapter, which exists only
 * after onCreateView has found a RecyclerView root.
 */
package com.solvaza.solvaza;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvaza.solvaza.Adapters.SongListRecyclerViewAdapter;
import com.solvaza.solvaza.DataBase.MediaDBHelper;
import com.solvaza.solvaza.ListenerIntarfaces.OnSongSelectListener;

import java.util.ArrayList;

/**
 * Shows the downloaded tracks recorded in the media database. The hosting activity must implement
 * OnSongSelectListener, and the layout root must be a RecyclerView for the list to be bound.
 */
public class DownloadedAudioFragment extends Fragment {

    /**
     * Holds the host activity itself, which serves as the context for the database helper, the
     * adapter and the layout manager.
     */
    private Context applicationContext;
    private SongListRecyclerViewAdapter listRecyclerViewAdapter;

    public DownloadedAudioFragment() {
    }

    private void getDataFromDB() {
        MediaDBHelper mediaDBHelper = new MediaDBHelper(applicationContext);
        // The adapter's list is swapped for the one the helper returns, not merged into it, and
        // the helper is closed once the read is done.
        listRecyclerViewAdapter.list = mediaDBHelper.getMediaData();
        mediaDBHelper.closeAllConnections();

        listRecyclerViewAdapter.isDownloadedCheck();
        listRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSongSelectListener) {
            // Only a host that implements OnSongSelectListener is accepted; any other host makes
            // attaching throw.
            applicationContext = context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSongSelectListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_downloaded_audio, container, false);

        if (view instanceof RecyclerView) {
            listRecyclerViewAdapter = new SongListRecyclerViewAdapter(new ArrayList<>(), applicationContext);

            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(applicationContext));
            recyclerView.setAdapter(listRecyclerViewAdapter);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the adapter the database rows go into already exists.
        getDataFromDB();
    }
}

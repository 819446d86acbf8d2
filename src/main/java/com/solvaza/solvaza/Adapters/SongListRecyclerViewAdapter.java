/*
 * Shows a list of audio tracks with their name, artist, duration and a download-or-delete icon.
 * The constructor first marks tracks found in the local media database as downloaded, so the icon
 * is right on the first bind. The play button and the icon hand their events to the context, which
 * must implement OnSongSelectListener. With each event go the shared track list and the holders
 * bound so far.
 */
package com.solvaza.solvaza.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvaza.solvaza.DataBase.MediaDBHelper;
import com.solvaza.solvaza.ListenerIntarfaces.OnSongSelectListener;
import com.solvaza.solvaza.R;
import com.solvaza.solvaza.Rest.AudioData;

import java.util.ArrayList;
import java.util.List;

/**
 * Song adapter
 */
public class SongListRecyclerViewAdapter extends RecyclerView.Adapter<SongListRecyclerViewAdapter.ViewHolder> {

    /**
     * This is the caller's own list, not a copy, so the listener and this adapter see the same
     * items and flags.
     */
    public List<AudioData> list;
    /**
     * A holder is appended here on every bind, and the list is passed to onSongSelect together
     * with the tapped position.
     */
    public List<ViewHolder> viewHolders;
    public OnSongSelectListener onSongSelectListener;
    private Context appContext;

    public SongListRecyclerViewAdapter(List<AudioData> list, Context applicationContext) {

        this.list = list;
        this.viewHolders = new ArrayList<>();
        // The Context passed in must also implement OnSongSelectListener, or this cast throws
        // ClassCastException.
        this.onSongSelectListener = (OnSongSelectListener)applicationContext;
        this.appContext = applicationContext;

        // This runs before any bind, so the downloaded flags and paths are set when the first rows
        // are drawn.
        isDownloadedCheck();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.audio_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Seconds to "mm:ss" under an hour, e.g. 185 gives "03:05"; an hour or more gives "hh:mm:ss",
     * e.g. 3725 gives "01:02:05".
     */
    public String formatDuration(Integer duration) {

        // Integer division drops the remainder at each step. A null duration throws
        // NullPointerException on unboxing.
        Integer hours = (duration / 3600);
        Integer mins = (duration % 3600) / 60;
        Integer secs = duration % 60;
        if (hours == 0) {
            return String.format("%02d:%02d", mins, secs);
        }
        else {
            return String.format("%02d:%02d:%02d", hours, mins, secs);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        viewHolders.add(holder);
        final AudioData item = list.get(position);

        // The position is kept on the holder so the play click reports where this row was bound
        // last.
        holder.position=position;

        // The icon follows the item's downloaded flag: a downloaded track offers delete and any
        // other track offers download.
        if (item.isDownloaded()) {
            holder.mSongDownloadOrDeleteView.setImageResource(R.drawable.ic_actio_delete);
        } else {
            holder.mSongDownloadOrDeleteView.setImageResource(R.drawable.ic_action_download);
        }

        holder.mSongNameView.setText(item.getName());
        holder.mSongArtistView.setText(item.getArtistName());
        holder.mSongDurationView.setText(formatDuration(item.getDuration()));
        holder.mSongActionButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Interface listener
                onSongSelectListener.onSongSelect(viewHolders, holder.position, list, holder.view);
            }
        });

        holder.mSongDownloadOrDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // The flag is read at click time. A download request switches the icon to
                    // delete at once, without waiting for the download, and leaves the flag as it
                    // is.
                    if (!item.isDownloaded()) {
                        onSongSelectListener.onSongDownloadSelect(item);
                        holder.mSongDownloadOrDeleteView.setImageResource(R.drawable.ic_actio_delete);
                    } else {
                        //Interface listener
                        onSongSelectListener.onSongDeleteSelect(list, item, holder);

                        notifyDataSetChanged();
                    }
            }
        });
    }

    /**
     * Compares every track with every database row by aid, so 3 tracks against 2 rows take 6
     * comparisons. A match sets the downloaded flag and copies the row's url into the path. Tracks
     * with no match keep the flag they had.
     */
    public void isDownloadedCheck() {

        MediaDBHelper mediaDBHelper = new MediaDBHelper(appContext);
        List<AudioData> dbList = mediaDBHelper.getMediaData();

        for (AudioData listAudioDataItem :list) {
            for (AudioData dbListAudioDataItem :dbList) {
                // equals is called on the list item's aid, so every track in the list needs a
                // non-null aid.
                if (listAudioDataItem.getAid().equals(dbListAudioDataItem.getAid())) {
                    listAudioDataItem.setDownloaded(true);
                    listAudioDataItem.setPath(dbListAudioDataItem.getUrl());
                }
            }
        }

        // The helper's connections are closed once the rows are read, since this helper is made
        // for this single check.
        mediaDBHelper.closeAllConnections();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageButton mSongActionButtonView;
        public final TextView mSongDurationView;
        public final TextView mSongArtistView;
        public final TextView mSongNameView;
        public final ImageView mSongDownloadOrDeleteView;
        public final View view;
        /**
         * Rewritten on each bind and read by the play click listener.
         */
        public Integer position;

        public ViewHolder(View view) {
            super(view);
            mSongActionButtonView = view.findViewById(R.id.item_action_button);
            mSongDurationView = view.findViewById(R.id.item_song_duration);
            mSongArtistView = view.findViewById(R.id.item_song_artist);
            mSongNameView = view.findViewById(R.id.item_song_name);
            mSongDownloadOrDeleteView = view.findViewById(R.id.item_song_download_or_delete_icon);
            this.view = view;
        }
    }
}

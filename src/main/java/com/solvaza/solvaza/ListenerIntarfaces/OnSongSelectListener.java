/*
 * Callbacks for song-list actions. Select receives the adapter's view holders, a track id, the
 * song list and a view; delete receives the list, the song and its row holder; download receives
 * the chosen song.
 */
package com.solvaza.solvaza.ListenerIntarfaces;

import android.view.View;

import com.solvaza.solvaza.Adapters.SongListRecyclerViewAdapter;
import com.solvaza.solvaza.Rest.AudioData;

import java.util.List;

public interface OnSongSelectListener
{
	void onSongSelect(List<SongListRecyclerViewAdapter.ViewHolder> holders, Integer audioDataId, List<AudioData> songs, View view);

	void onSongDeleteSelect(List<AudioData> dataList, AudioData clickedSong, SongListRecyclerViewAdapter.ViewHolder viewHolder);

	void onSongDownloadSelect(AudioData audioData);
}

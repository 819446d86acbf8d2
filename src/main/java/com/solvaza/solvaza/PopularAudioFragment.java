/*
 * Shows the popular audio list in a RecyclerView. onAttach keeps the host context, onCreateView
 * builds an empty adapter and keeps the action bar, and onViewCreated sets the title and sends the
 * asynchronous request. The callback replaces the adapter's list, runs the download check and
 * redraws. onViewCreated follows onCreateView, so the adapter already exists when the callback
 * writes into it. A failed request shows its message in a toast.
 */
package com.solvaza.solvaza;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solvaza.solvaza.Adapters.SongListRecyclerViewAdapter;
import com.solvaza.solvaza.ListenerIntarfaces.OnSongSelectListener;
import com.solvaza.solvaza.Rest.ResponsePopularAudioData;
import com.solvaza.solvaza.SDK.VKAudioAPI;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopularAudioFragment extends Fragment{

    /**
     * Host context from onAttach, used for the adapter, the layout manager and toasts.
     */
    private Context applicationContext;
    private ActionBar actionBar;
    private SongListRecyclerViewAdapter listRecyclerViewAdapter;

    public PopularAudioFragment() {
    }

    private void getDataFromApi() {

        VKAudioAPI.getInstance().getPopularAudio(new Callback<ResponsePopularAudioData>() {
            @Override
            public void onResponse(Call<ResponsePopularAudioData> call, Response<ResponsePopularAudioData> response) {
                // A response without a body (a non-success status) or without a list leaves the
                // adapter as it was.
                if (response.body() == null || response.body().getAudioDataList() == null) {
                    return;
                }
                // The adapter's list reference is swapped for the response list, so earlier rows
                // are dropped, not merged.
                listRecyclerViewAdapter.list = response.body().getAudioDataList();
                // Runs before notifyDataSetChanged so the redraw sees its result.
                listRecyclerViewAdapter.isDownloadedCheck();
                listRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ResponsePopularAudioData> call, Throwable t) {
                // The list keeps its previous contents; only the message is shown briefly.
                Toast.makeText(applicationContext, t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnSongSelectListener, otherwise attaching throws and the
        // fragment never shows.
        if (context instanceof OnSongSelectListener) {
            applicationContext = context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSongSelectListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout root itself must be the RecyclerView; for any other root no adapter is
        // created.
        View view = inflater.inflate(R.layout.fragment_popular_audio, container, false);
        // getActivity() is cast to AppCompatActivity; the bar is kept so onViewCreated can set the
        // title.
        actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();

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

        // The title is set on each view creation, so it is reapplied when the fragment comes back.
        actionBar.setTitle(R.string.title_popular);
        getDataFromApi();
    }
}

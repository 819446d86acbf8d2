/*
 * Shows search results for one query in a RecyclerView. setQuerySearchString stores the query in
 * the arguments before the fragment is shown; onAttach keeps the host context, onCreateView builds
 * an empty adapter, and onViewCreated sets the title and sends the search. The callback replaces
 * the adapter's list and redraws it without a download check. The query must be set first:
 * getDataFromApi reads it from the arguments, and without them getArguments() returns null and the
 * call throws.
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
import com.solvaza.solvaza.Rest.ResponseAudioData;
import com.solvaza.solvaza.SDK.VKAudioAPI;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultFragment extends Fragment {

    /**
     * Key shared by setQuerySearchString and getDataFromApi; the two must use the same one to find
     * the query.
     */
    private static final String ARG_QUERY = "querySearchString";

    private ActionBar actionBar;
    private SongListRecyclerViewAdapter listRecyclerViewAdapter;
    /**
     * Host context from onAttach, used for the adapter, the layout manager and toasts.
     */
    private Context applicationContext;

    public SearchResultFragment() {
    }

    /**
     * Called from onViewCreated, so each new view sends the search again rather than reusing
     * earlier results.
     */
    private void getDataFromApi() {
        // The query is read from the arguments, so a recreated fragment searches the same.
        VKAudioAPI.getInstance().searchByQuery(getArguments().getString(ARG_QUERY), new Callback<ResponseAudioData>() {
            @Override
            public void onResponse(Call<ResponseAudioData> call, Response<ResponseAudioData> response) {
                // Search results are nested one level deeper than the popular response. The list
                // reference is replaced outright and no download check is run. A response without
                // a body or an audio block leaves the list as it was.
                if (response.body() != null && response.body().getAudioData() != null) {
                    listRecyclerViewAdapter.list = response.body().getAudioData().getAudioDataList();
                    listRecyclerViewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ResponseAudioData> call, Throwable t) {
                // On failure the list keeps its previous contents and the message is shown
                // briefly.
                Toast.makeText(applicationContext, t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnSongSelectListener, otherwise attaching throws.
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
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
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

        // The title is set before the request so it shows while the results are loading.
        actionBar.setTitle(R.string.title_result);
        getDataFromApi();
    }

    /**
     * The query is kept in the arguments, so it survives when the system recreates the fragment.
     */
    public void setQuerySearchString(String querySearchString) {
        // A fresh Bundle is used, so calling this again replaces the earlier query.
        Bundle args = new Bundle();
        args.putString(ARG_QUERY, querySearchString);
        setArguments(args);
    }

}

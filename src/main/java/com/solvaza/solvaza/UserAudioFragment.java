/*
 * Shows one owner's audio list, fetched through an AudioDataReturner passed to getInstance, so one
 * fragment class can serve different requests for an owner id. getInstance stores the id in the
 * arguments and the returner in a field, and retains the instance. onViewCreated reads the id and
 * calls getDataFromApi, whose callback replaces the adapter's list, runs the download check and
 * redraws. onCreateView remembers the action bar title present at that moment so onResume can put
 * it back.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solvaza.solvaza.Adapters.SongListRecyclerViewAdapter;
import com.solvaza.solvaza.ListenerIntarfaces.OnSongSelectListener;
import com.solvaza.solvaza.Rest.AudioData;
import com.solvaza.solvaza.Rest.ResponseAudioData;
import com.solvaza.solvaza.SDK.AudioDataReturner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserAudioFragment extends Fragment{

    private static final String ARG_OWNER_ID = "argOwnerId";

    private SongListRecyclerViewAdapter songListRecyclerViewAdapter;
    /**
     * Set and read only through setList and getList; downloaded data goes to the adapter, not
     * here.
     */
    private List<AudioData> list;
    private Context applicationContext;
    private ActionBar actionBar;
    /**
     * Title captured in onCreateView and restored in onResume.
     */
    private String currentActionBarTittle;
    /**
     * Only getInstance sets this, so the fragment must be built there before its view is created,
     * or getDataFromApi has no returner to call.
     */
    private AudioDataReturner returnerMethod;

    public UserAudioFragment() {
    }

    /**
     * The owner id goes into the arguments. The returner is a plain field, so the fragment is
     * retained across configuration changes to keep it.
     */
    public static UserAudioFragment getInstance(AudioDataReturner returnerMethod, Integer argOwnerId) {
        Bundle args = new Bundle();
        // argOwnerId is unboxed here, so a null id throws NullPointerException.
        args.putInt(ARG_OWNER_ID, argOwnerId);
        UserAudioFragment fragment = new UserAudioFragment();
        fragment.setArguments(args);
        fragment.setReturnerMethod(returnerMethod);
        fragment.setRetainInstance(true);
        return fragment;
    }

    private void setReturnerMethod(AudioDataReturner returnerMethod) {
        this.returnerMethod = returnerMethod;
    }

    /**
     * The id goes unchanged to the returner together with the callback; the returner decides which
     * request runs.
     */
    public void getDataFromApi(Integer id) {
        Callback<ResponseAudioData> callback = new Callback<ResponseAudioData>() {
            @Override
            public void onFailure(Call<ResponseAudioData> call, Throwable t) {
                Toast.makeText(applicationContext, t.getMessage(), Toast.LENGTH_SHORT).show();
                // String.valueOf turns a null message into the text "null" so the log call always
                // gets a string.
                Log.w("VK---", String.valueOf(t.getMessage()));
            }

            @Override
            public void onResponse(Call<ResponseAudioData> call, Response<ResponseAudioData> response) {
                // A response without a body (a non-success status) or without an audio block
                // leaves the current list unchanged.
                if (response.body() != null && response.body().getAudioData() != null) {
                    songListRecyclerViewAdapter.list = response.body().getAudioData().getAudioDataList();
                    songListRecyclerViewAdapter.isDownloadedCheck();
                    songListRecyclerViewAdapter.notifyDataSetChanged();
                }
            }
        };

        // The request is asynchronous; the callback fires later and writes into the adapter built
        // in onCreateView.
        returnerMethod.returner(id,callback);
    }

    public List<AudioData> getList() {
        return list;
    }

    public void setList(List<AudioData> list) {
        this.list = list;
    }

    public AudioDataReturner getReturnerMethod() {
        return returnerMethod;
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
        View view = inflater.inflate(R.layout.fragment_user_audio, container, false);
        actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        // The bar must already have a title, since toString is called on it directly.
        currentActionBarTittle = actionBar.getTitle().toString();
        // Set the adapter
        if (view instanceof RecyclerView) {
           RecyclerView recyclerView = (RecyclerView) view;

            // Starts empty; rows appear only when the response replaces the list.
            songListRecyclerViewAdapter = new SongListRecyclerViewAdapter(new ArrayList<AudioData>(),applicationContext);
            recyclerView.setLayoutManager(new LinearLayoutManager(applicationContext));
            recyclerView.setAdapter(songListRecyclerViewAdapter);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts back the title captured in onCreateView, replacing whatever was set while the
        // fragment was in the background.
        actionBar.setTitle(currentActionBarTittle);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Bundle.getInt returns 0 when the key is absent; each new view fetches the list again.
        getDataFromApi(getArguments().getInt(ARG_OWNER_ID));
    }
}

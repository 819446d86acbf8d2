/*
 * Lists the user's friends fetched from the VK API. onCreateView binds an adapter to the
 * RecyclerView root. onViewCreated starts an asynchronous getFriends request, and its callback
 * appends the returned friends and refreshes the list. A failed request shows its message in a
 * toast. The callback reads the adapter field, so the request starts only after onCreateView has
 * created the adapter.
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
import android.widget.Toast;

import com.solvaza.solvaza.Adapters.FriendsListRecyclerViewAdapter;
import com.solvaza.solvaza.ListenerIntarfaces.OnFriendSelectListener;
import com.solvaza.solvaza.Rest.ResponseFriendsData;
import com.solvaza.solvaza.SDK.VKAudioAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the user's friends. The hosting activity must implement OnFriendSelectListener, and the
 * layout root must be a RecyclerView for the list to be bound.
 */
public class FriendsListFragment extends Fragment {

    /**
     * Holds the host activity, which is used as the context for the adapter, the layout manager
     * and failure toasts.
     */
    private Context applicationContext;
    private FriendsListRecyclerViewAdapter listRecyclerViewAdapter;

    public FriendsListFragment() {
    }

    private void getDataFromApi() {
        VKAudioAPI.getInstance().getFriends(new Callback<ResponseFriendsData>() {
            @Override
            public void onResponse(Call<ResponseFriendsData> call, Response<ResponseFriendsData> response) {
                // Both the body and its inner wrapper are checked: an error reply leaves the body
                // null, and Gson leaves a missing field null, so either case changes nothing.
                if (response.body() != null && response.body().getResponseFriendsData() != null) {
                    // Items are appended to the adapter's list rather than replacing it, so each
                    // successful request adds to what is already shown.
                    listRecyclerViewAdapter.list.addAll(response.body().getResponseFriendsData().getFriendsDataList());
                    listRecyclerViewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ResponseFriendsData> call, Throwable t) {
                // Network or parsing failures end here; the user sees the exception's message and
                // the list stays as it was.
                Toast.makeText(applicationContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFriendSelectListener) {
            // Only a host that implements OnFriendSelectListener is accepted; any other host makes
            // attaching throw.
            applicationContext = context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFriendSelectListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_friends_list, container, false);

        if (view instanceof RecyclerView) {
            // The adapter is created with only the context; its list is filled later by the
            // response.
            listRecyclerViewAdapter = new FriendsListRecyclerViewAdapter(applicationContext);

            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(applicationContext));
            recyclerView.setAdapter(listRecyclerViewAdapter);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the adapter the callback writes into already exists when the
        // request is sent.
        getDataFromApi();
    }
}

/*
 * Lists the user's groups fetched from the VK API. onCreateView binds an adapter to the
 * RecyclerView root. onViewCreated starts an asynchronous getGroups request, and its callback
 * hands the returned groups to the adapter through setList and refreshes the view. A failed
 * request shows its message in a toast. The callback reads the adapter field, so the request
 * starts only after onCreateView has created the adapter.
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

import com.solvaza.solvaza.Adapters.GroupsListRecyclerViewAdapter;
import com.solvaza.solvaza.ListenerIntarfaces.OnGroupSelectListener;
import com.solvaza.solvaza.Rest.ResponseGroupData;
import com.solvaza.solvaza.SDK.VKAudioAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the user's groups. The hosting activity must implement OnGroupSelectListener, and the
 * layout root must be a RecyclerView for the list to be bound.
 */
public class GroupsListFragment extends Fragment {

    /**
     * Holds the host activity, which is used as the context for the adapter, the layout manager
     * and failure toasts.
     */
    private Context applicationContext;
    private GroupsListRecyclerViewAdapter listRecyclerViewAdapter;

    public GroupsListFragment() {
    }

    private void getDataFromApi() {
        VKAudioAPI.getInstance().getGroups(new Callback<ResponseGroupData>() {
            @Override
            public void onResponse(Call<ResponseGroupData> call, Response<ResponseGroupData> response) {
                // Both the body and its group wrapper are checked, so an error reply or a reply
                // missing that field leaves the list untouched.
                if (response.body() != null && response.body().getGroupData() != null) {
                    // The whole returned list goes to the adapter through setList, then the view
                    // is told that every row may have changed.
                    listRecyclerViewAdapter.setList(response.body().getGroupData().getGroupDataList());
                    listRecyclerViewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ResponseGroupData> call, Throwable t) {
                // Network or parsing failures end here; the user sees the exception's message and
                // the list stays as it was.
                Toast.makeText(applicationContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnGroupSelectListener) {
            // Only a host that implements OnGroupSelectListener is accepted; any other host makes
            // attaching throw.
            applicationContext = context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnGroupSelectListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_groups_list, container, false);

        if (view instanceof RecyclerView) {
            listRecyclerViewAdapter = new GroupsListRecyclerViewAdapter(applicationContext);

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

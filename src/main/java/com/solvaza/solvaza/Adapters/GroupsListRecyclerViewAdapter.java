/*
 * Shows the user's groups as rows with a photo, a name and an audio count, filled from a list that
 * callers can swap through setList. Each bind requests that group's count asynchronously.
 * checkResponse vets the answer, and the count is written only while the row still shows the same
 * group. A tap hands the bound group to the context, which must implement OnGroupSelectListener.
 */
package com.solvaza.solvaza.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solvaza.solvaza.CircleTransform;
import com.solvaza.solvaza.ListenerIntarfaces.OnGroupSelectListener;
import com.solvaza.solvaza.R;
import com.solvaza.solvaza.Rest.GroupData;
import com.solvaza.solvaza.Rest.ResponseGroupInfoData;
import com.solvaza.solvaza.SDK.VKAudioAPI;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Groups list adapter
 */
public class GroupsListRecyclerViewAdapter extends RecyclerView.Adapter<GroupsListRecyclerViewAdapter.ViewHolder> {

    final private OnGroupSelectListener listener;
    /**
     * Public, and also reachable through getList and setList. getItemCount reads its size, so any
     * change reaches the screen only after the adapter is notified.
     */
    public List<GroupData> list;
    private final Context applicationContext;

    public GroupsListRecyclerViewAdapter(Context applicationContext) {

        // The adapter starts with an empty list, so getItemCount returns 0 until a caller sets or
        // fills it.
        setList(new ArrayList<GroupData>());
         this.applicationContext = applicationContext;
         // The Context passed in must also implement OnGroupSelectListener, or this cast throws
         // ClassCastException.
         listener = (OnGroupSelectListener) applicationContext;

    }

    @Override
    public GroupsListRecyclerViewAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.owner_item, parent, false);
        return new GroupsListRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final GroupData item = list.get(position);
        // This records which group the holder shows now. The click listener and the count callback
        // both compare against it.
        holder.item = item;

        // Picasso loads the group photo, crops it to a circle and shows the group icon until the
        // image arrives.
        Picasso.with(applicationContext)
                .load(item.getPhotoUrl())
                .transform(new CircleTransform())
                .placeholder(R.drawable.ic_action_group)
                .into(holder.mPhotoImageView);

        holder.mNameTextView.setText(item.getName());
        // A recycled holder shows no count until this group's answer arrives.
        holder.mCountTextView.setText("");

        // holder.item is read at click time, so a recycled row reports the group bound last.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Listener
                listener.onGroupSelect(holder.item);
            }
        });

        //Get audio counter by group
        VKAudioAPI.getInstance().getGroupInfo(item.getGroupId(), new Callback<ResponseGroupInfoData>() {
            @Override
            public void onFailure(Call<ResponseGroupInfoData> call, Throwable t) {
                //!TODO обработать неудачную загрузку
            }

            @Override
            public void onResponse(Call<ResponseGroupInfoData> call, Response<ResponseGroupInfoData> response) {

                // The body is null when the server answers with an error status. checkResponse
                // treats that as no count.
                ResponseGroupInfoData responseGroupInfoData = response.body();

                // An answer for a group the holder no longer shows is dropped. The whole chain is
                // checked first so toString() below cannot meet a null count.
                if (holder.item == item && checkResponse(responseGroupInfoData)){
                    // The first group in the answer is the one requested by id, so its counter
                    // supplies the number shown.
                    holder.mCountTextView.setText(response.body()
                            .getGroupDatas()
                            .get(0)
                            .getCounterData()
                            .getCountOfAudio()
                            .toString());
                }
            }
        });
    }

    /**
     * Returns true only when the body, its group list, the first group's counter block and that
     * counter's audio count are all non-null. Each nested if guards the access made by the next
     * one, so the chain stops at the first null.
     */
    private boolean checkResponse(ResponseGroupInfoData responseGroupInfoData) {

        if (responseGroupInfoData != null && responseGroupInfoData.getGroupDatas()!=null)
                if (responseGroupInfoData.getGroupDatas().get(0).getCounterData()!=null)
                if (responseGroupInfoData
                        .getGroupDatas()
                        .get(0)
                        .getCounterData()
                        .getCountOfAudio()!=null)
            return true;
        // Any null along the chain leads here, and the row's count stays blank.
        return false;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the photo, name and count views once, so that each bind only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mPhotoImageView;
        public final TextView mNameTextView;
        public final TextView mCountTextView;
        public GroupData item;
        public View view;

        public ViewHolder(View view) {
            super(view);
            mPhotoImageView = view.findViewById(R.id.owner_image);
            mCountTextView = view.findViewById(R.id.owner_audio_count);
            mNameTextView = view.findViewById(R.id.owner_name);
            this.view = view;
        }
    }

    public List<GroupData> getList() {
        return list;
    }

    /**
     * This swaps the reference only and does not notify the adapter, so the caller must do that to
     * redraw the rows.
     */
    public void setList(List<GroupData> list) {
        this.list = list;
    }
}

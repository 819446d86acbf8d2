/*
 * Shows the user's friends as rows with a photo, a name and an audio count, filled from the public
 * list. Each bind starts its own asynchronous request for that friend's count and writes the
 * answer into the row only if the row still shows the same friend. A tap hands the bound friend to
 * the context, which must implement OnFriendSelectListener.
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
import com.solvaza.solvaza.ListenerIntarfaces.OnFriendSelectListener;
import com.solvaza.solvaza.R;
import com.solvaza.solvaza.Rest.ResponseUserData;
import com.solvaza.solvaza.Rest.UserData;
import com.solvaza.solvaza.SDK.VKAudioAPI;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Friend list adapter
 */

public class FriendsListRecyclerViewAdapter extends RecyclerView.Adapter<FriendsListRecyclerViewAdapter.ViewHolder> {

    /**
     * Callers fill and replace this list directly. getItemCount reads its size, so a change
     * reaches the screen only after the adapter is notified.
     */
    public List<UserData> list;

    final private OnFriendSelectListener listener;
    private final Context applicationContext;

    public FriendsListRecyclerViewAdapter(Context applicationContext) {
        list = new ArrayList<>();
        this.applicationContext = applicationContext;
        // The Context passed in must also implement OnFriendSelectListener, or this cast throws
        // ClassCastException and the adapter is never built.
        listener = (OnFriendSelectListener)applicationContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.owner_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final UserData item = list.get(position);
        // This records which friend the holder shows now. The click listener and the count
        // callback both read it, so a recycled holder acts for its newest friend.
        holder.item = item;

        // Picasso loads the small photo, crops it to a circle and shows the friend icon until the
        // image arrives.
        Picasso.with(applicationContext)
                .load(item.getPhotoSmallUrl())
                .transform(new CircleTransform())
                .placeholder(R.drawable.ic_action_friend)
                .into(holder.mPhotoImageView);

        holder.mNameTextView.setText(item.getFirstName() + " " + item.getLastName());
        // A recycled holder shows no count until this friend's answer arrives.
        holder.mCountTextView.setText("");

        // The click reads holder.item at click time rather than the captured item, so it always
        // reports the friend bound last.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Interface method
                listener.onFriendSelect(holder.item);
            }
        });

        //Get audio count
        VKAudioAPI.getInstance().getFriendInfo(item.getUserId(), new Callback<ResponseUserData>() {
            @Override
            public void onFailure(Call<ResponseUserData> call, Throwable t) {
                //!TODO обработать неудачную загрузку
            }

            @Override
            public void onResponse(Call<ResponseUserData> call, Response<ResponseUserData> response) {
                // An answer for a friend the holder no longer shows is dropped. Only the list is
                // null-checked; an empty list would make get(0) throw, and a null count would fail
                // in toString().
                if (holder.item == item && response.body() != null && response.body().getUserDataList()!=null){
                    // Only the first user in the answer is read, since the request asks about a
                    // single user id. A missing counter block leaves the count blank.
                    if (response.body().getUserDataList().get(0).getCounterData()!=null) {
                        // The audio count is an object, so it is turned into text with toString
                        // before it is shown.
                        holder.mCountTextView.setText(response.body().getUserDataList()
                            .get(0)
                            .getCounterData()
                            .getCountOfAudio()
                            .toString());
                    }
                }
            }
        });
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
        public final TextView mCountTextView;
        public final TextView mNameTextView;
        /**
         * Replaced on every bind. It holds the friend whose data the row shows and whose count
         * answer it will accept.
         */
        public UserData item;
        public View view;

        public ViewHolder(View view) {
            super(view);
            mPhotoImageView = view.findViewById(R.id.owner_image);
            mCountTextView = view.findViewById(R.id.owner_audio_count);
            mNameTextView = view.findViewById(R.id.owner_name);
            this.view = view;
        }
    }
}

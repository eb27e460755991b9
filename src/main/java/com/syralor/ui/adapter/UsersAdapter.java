/*
 * Lists users in a RecyclerView with a search by name and reports taps by user id. mUsers keeps
 * the full array and mFilteredUsers the one shown; both start as the same array. The Filter
 * replaces mFilteredUsers with the matches and then refreshes the list. Row binding and the item
 * count both read mFilteredUsers, so positions refer to the current filtered result.
 */
package com.syralor.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syralor.R;
import com.syralor.SyralorApplication;
import com.syralor.model.UserResponse;
import com.syralor.net.URLFactory;

import java.util.ArrayList;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.UserVH> implements Filterable {

    public interface UserSelectedListener {
        void onUserSelected(String userId);
    }

    private UserResponse[] mUsers;
    /**
     * The same array as mUsers while the query is empty.
     */
    private UserResponse[] mFilteredUsers;
    private UserSelectedListener mUserSelectedListener;
    public UsersAdapter(UserResponse[] users, UsersAdapter.UserSelectedListener listener) {
        mUsers = users;
        mFilteredUsers = mUsers;
        mUserSelectedListener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                UserResponse[] filteredUsers;
                if (charString.isEmpty()) {
                    filteredUsers = mUsers;
                } else {
                    ArrayList<UserResponse> filteredList = new ArrayList<>();
                    for (UserResponse user : mUsers) {
                        if (user.getFullName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(user);
                       }
                    }
                    // Sizing the array to the list lets toArray fill it in place; when nothing
                    // matches, the array is empty and the list shows no rows.
                    filteredUsers = new UserResponse[filteredList.size()];
                    filteredUsers = filteredList.toArray(filteredUsers);
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredUsers;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapping the shown array and notifying together on the main thread keeps the
                // item count and the binding in step.
                mFilteredUsers = (UserResponse[]) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @NonNull
    @Override
    public UserVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_user, viewGroup, false);
        return new UserVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserVH userVH, int i) {
        final UserResponse user = mFilteredUsers[i];
        // URLFactory turns the stored image value into a full URL before Glide loads it.
        Glide.with(SyralorApplication.getAppContext())
                .load(URLFactory.getImageURL(user.getImage()))
                .into(userVH.userImage);
        userVH.userName.setText(user.getFullName());
        userVH.userNative.setText(user.getNative_place());
        userVH.userSamaaj.setText(user.getSamaaj());
        userVH.userYatra.setText(user.getSum_fast_text());
        // An is_active of "0" shows Waiting; any other value shows Approved.
        userVH.userStatus.setText(user.getIs_active().equals("0") ? "Waiting" : "Approved");
        // Set on every bind, so a recycled row reports the user it currently shows.
        userVH.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUserSelectedListener.onUserSelected(user.getUser_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilteredUsers.length;
    }

    public class UserVH extends RecyclerView.ViewHolder {
        ImageView userImage;
        TextView userName;
        TextView userNative;
        TextView userSamaaj;
        TextView userYatra;
        TextView userStatus;

        public UserVH(View view) {
            super(view);
            userImage = view.findViewById(R.id.user_image);
            userName = view.findViewById(R.id.user_name);
            userNative = view.findViewById(R.id.txt_native);
            userSamaaj = view.findViewById(R.id.txt_samaaj);
            userYatra = view.findViewById(R.id.txt_yatra);
            userStatus = view.findViewById(R.id.txt_status);
        }
    }
}

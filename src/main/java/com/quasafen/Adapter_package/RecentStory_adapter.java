/*
 * Binds recent story uploads into rows. Each row shows the story title, the description, the
 * uploader's photo and a sentence built from the uploader's name and the upload type. The rows are
 * display-only and set no click listener.
 */
package com.quasafen.Adapter_package;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasafen.Modal.Recent_modal;
import com.quasafen.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RecentStory_adapter extends RecyclerView.Adapter<RecentStory_adapter.ViewHolder> {
    Context context;
    SharedPreferences preferences;
    private ArrayList<Recent_modal> item_list;

    public RecentStory_adapter(ArrayList<Recent_modal> item_list, Context context) {
        this.item_list = item_list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recent_msg_adapter, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        preferences = context.getSharedPreferences("MyPrefs", context.MODE_PRIVATE);

        // The first and last name are joined with a single space, so the parts "A" and "B" give "A
        // B"; a null part prints as "null".
        String fullname = item_list.get(position).getStory_firstname() + " " + item_list.get(position).getStory_lastname();

        // If the upload type is "video", the row reads "A B Upload a video in Story." The type is
        // inserted as returned, with no change of case.
        holder.message_date_sent.setText(fullname + " Upload a " + item_list.get(position).getUploadType() + " in Story.");

        // name_user holds the story title rather than a person's name, and message_date_sent above
        // holds the summary sentence rather than a date.
        holder.name_user.setText(item_list.get(position).getStoryTitle());
        holder.message_indox_sent.setText(item_list.get(position).getStoryDescription());
        // For Image Loading
        Glide.with(context)
                .load(item_list.get(position).getStory_UserImage())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.message_profile_sent);

    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The field names do not follow what each view shows; the bind method above sets the
         * actual content.
         */
        private TextView name_user, message_indox_sent, message_date_sent;
        private CircleImageView message_profile_sent;

        public ViewHolder(View itemView) {
            super(itemView);
            name_user = itemView.findViewById(R.id.name_user);
            message_indox_sent = itemView.findViewById(R.id.message_indox_sent);
            message_date_sent = itemView.findViewById(R.id.message_date_sent);
            message_profile_sent = itemView.findViewById(R.id.message_profile_sent);

        }
    }
}

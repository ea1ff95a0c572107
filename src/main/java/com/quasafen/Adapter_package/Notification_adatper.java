/*
 * Shows notifications with the sender's name, image and title, and on a click routes to a screen
 * chosen by the notification's type. Binding reads the "MyPrefs" preferences and the stored login
 * Type into fields that the click handler later uses. A click first writes the ids that the target
 * screen needs and only then picks a screen. Because of that order, the ids are stored even when
 * no screen is opened.
 */
package com.quasafen.Adapter_package;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasafen.Chat_activty;
import com.quasafen.Full_story_detail;
import com.quasafen.Modal.Notification_modal;
import com.quasafen.R;
import com.quasafen.Sutent_activty;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Notification_adatper extends RecyclerView.Adapter<Notification_adatper.ViewHolder> {
    Activity activity;
    SharedPreferences preferences;
    /**
     * This is reread from the "Type" preference on each bind and defaults to a single space, which
     * never equals "Teacher".
     */
    String LoginType;
    private ArrayList<Notification_modal> item_list;

    public Notification_adatper(ArrayList<Notification_modal> item_list, Activity context) {
        this.item_list = item_list;
        this.activity = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_adapter, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        preferences = activity.getSharedPreferences("MyPrefs", activity.MODE_PRIVATE);
        LoginType = preferences.getString("Type", " ");

        holder.notification_username.setText(item_list.get(position).getByUserName());
        holder.notifi_msg.setText(item_list.get(position).getNTitle());
        // For Image Loading
        Glide.with(activity)
                .load(item_list.get(position).getByUserImage())
                .thumbnail(0.5f)
                .crossFade()
                .placeholder(R.drawable.photo_placeholder_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.notifica_userimage);


    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView notification_username, notifi_msg;
        private CircleImageView notifica_userimage;

        public ViewHolder(View itemView) {
            super(itemView);
            notification_username = itemView.findViewById(R.id.notification_username);
            notifi_msg = itemView.findViewById(R.id.notifi_msg);
            notifica_userimage = itemView.findViewById(R.id.notifica_userimage);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String id = item_list.get(getAdapterPosition()).getNTypeId();
                    SharedPreferences.Editor edit = preferences.edit();
                    // EVENT_ID and Reciver_id are written for every type; StudentId is added only
                    // when the type is Feedback, compared without regard to case.
                    edit.putString("EVENT_ID", item_list.get(getAdapterPosition()).getNTypeId());
                    edit.putString("Reciver_id", item_list.get(getAdapterPosition()).getNFromId());
                    if (item_list.get(getAdapterPosition()).getNType().equalsIgnoreCase("Feedback")) {
                        edit.putString("StudentId", item_list.get(getAdapterPosition()).getNToId());
                    }
                    // commit() saves synchronously, so the values are in place before any
                    // startActivity below.
                    edit.commit();

                    // Open the screen matching the notification type
                    if (item_list.get(getAdapterPosition()).getNType().equalsIgnoreCase("Story")) {
                        Intent full_story = new Intent(activity, Full_story_detail.class);
                        full_story.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(full_story);
                    } else if (item_list.get(getAdapterPosition()).getNType().equalsIgnoreCase("Message")) {
                        Intent chat = new Intent(activity, Chat_activty.class);
                        chat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(chat);
                    } else {
                        // Any other type, Feedback included, opens Sutent_activty only when the
                        // login Type is not Teacher; for a teacher the click only stores the ids.
                        if (!LoginType.equalsIgnoreCase("Teacher")) {
                            Intent report = new Intent(activity, Sutent_activty.class);
                            report.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(report);
                        }
                    }


                }
            });

        }
    }
}

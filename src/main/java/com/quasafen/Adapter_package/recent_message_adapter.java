/*
 * Lists recent messages, each row showing the sender's name, the message text, the send time and a
 * profile image. The stored timestamp is parsed from "yyyy-MM-dd HH:mm:ss" text and shown in a
 * shorter day-and-time form. No click handling is attached to the rows.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class recent_message_adapter extends RecyclerView.Adapter<recent_message_adapter.ViewHolder> {
    private ArrayList<Recent_modal> item_list;
    Context context;
    SharedPreferences preferences;

    public recent_message_adapter(ArrayList<Recent_modal> item_list, Context context) {
        this.item_list = item_list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recent_msg_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);



        // A 12-hour clock with its marker: "2020-03-05 14:05:00" becomes "Thu,Mar 05 , 02:05 PM".
        String outputPattern = "EEE,MMM dd , hh:mm a";
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String date = item_list.get(position).getCreatedOn_msg();
        // The formatters are built on every bind, so no SimpleDateFormat instance is shared across
        // rows.
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        // The parser expects the stored "yyyy-MM-dd HH:mm:ss" text in the default locale and time
        // zone.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

        java.util.Date parsedDate = null;

        try {
            // parse throws ParseException when the text does not match the input pattern. The
            // stack trace is printed and binding goes on to set the name, text and image.
            parsedDate = inputFormat.parse(date);
            holder. message_date_sent.setText(outputFormat.format(parsedDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder. name_user.setText(item_list.get(position).getMessage_name());
        holder.message_indox_sent.setText(item_list.get(position).getMessage_description());

        // The profile image loads as a half-size thumbnail first, with full disk caching, into the
        // circular view.
        Glide.with(context)
                .load(item_list.get(position).getMessage_image())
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
        private TextView name_user,message_indox_sent,message_date_sent;
        /**
         * CircleImageView crops the profile picture to a circle.
         */
        private CircleImageView message_profile_sent;

        /**
         * Views are looked up once per holder, so binding only sets their contents.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            name_user = itemView.findViewById(R.id.name_user);
            message_indox_sent = itemView.findViewById(R.id.message_indox_sent);
            message_date_sent = itemView.findViewById(R.id.message_date_sent);
            message_profile_sent = itemView.findViewById(R.id.message_profile_sent);
        }
    }
}

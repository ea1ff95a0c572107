/*
 * Binds a list of Chat_modal messages to RecyclerView rows, choosing a layout from each message's
 * type and reformatting its timestamp on every bind. The adapter keeps the caller's list object
 * itself, so after changing that list the caller must notify the adapter.
 */
package com.quasafen.Adapter_package;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasafen.Modal.Chat_modal;
import com.quasafen.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Chat thread rows: type 0 (sent by this user) uses chat_item_sent, type 1 (received) uses
 * chat_item_received; each shows the text and the CreatedOn time.
 */
public class chat_adapter extends RecyclerView.Adapter<chat_adapter.ViewHolder> {
    private ArrayList<Chat_modal> item_list;
    Context context;

    public chat_adapter(ArrayList<Chat_modal> item_list, Context context) {
        this.item_list = item_list;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The message type is passed straight through as the view type, and onCreateViewHolder
        // reads it.
        return item_list.get(position).getType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Only 0 selects the sent layout; 1 and any other value fall back to the received layout.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_sent, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_received, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.chat_message_text.setText(item_list.get(position).getMessage());

        // CreatedOn arrives as "yyyy-MM-dd HH:mm:ss", for example "2020-03-05 14:05:00" is shown
        // as "Mar 05, 02:05 PM"; text in another form is shown as it came.
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "MMM dd, hh:mm a";
        String date = item_list.get(position).getDate();
        // Both formats are built anew on each bind and use the device's default locale and time
        // zone.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        try {
            holder.chat_message_time.setText(outputFormat.format(inputFormat.parse(date)));
        } catch (ParseException e) {
            // Text that cannot be parsed is shown raw, so the row still has a time.
            holder.chat_message_time.setText(date);
        }
    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView chat_message_text,chat_message_time;

        public ViewHolder(View itemView) {
            super(itemView);
            chat_message_text = itemView.findViewById(R.id.chat_message_text);
            chat_message_time = itemView.findViewById(R.id.chat_message_time);
        }
    }
}

/*
 * Shows story events as rows with a creation date, a title and an image. A tap opens the full
 * story detail screen. Binding loads the "MyPrefs" preferences into a field that the click handler
 * uses to store the tapped event's id and title.
 */
package com.quasafen.Adapter_package;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasafen.Full_story_detail;
import com.quasafen.Modal.Story_modal;
import com.quasafen.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class Story_event_adapter extends RecyclerView.Adapter<Story_event_adapter.ViewHolder> {
    Context context;
    SharedPreferences preferences;
    private ArrayList<Story_modal> item_list;

    public Story_event_adapter(ArrayList<Story_modal> item_list, Context context) {
        this.item_list = item_list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.story_adapter_event, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        preferences = context.getSharedPreferences("MyPrefs", context.MODE_PRIVATE);
        // The creation value is shown exactly as stored, with no date parsing or reformatting.
        holder.event_data.setText(item_list.get(position).getCreatedOn());
        holder.event_name.setText(item_list.get(position).getEventTitle());

        // thumbnail(0.5f) loads a half-size preview first, and DiskCacheStrategy.ALL keeps both
        // the source and the resized image on disk.
        Glide.with(context)
                .load(item_list.get(position).getEventImage())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.event_image);


    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView event_name, event_data;
        private ImageView event_image;

        public ViewHolder(View itemView) {
            super(itemView);
            event_name = itemView.findViewById(R.id.event_name);
            event_data = itemView.findViewById(R.id.event_data);
            event_image = itemView.findViewById(R.id.event_image);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent eventfull = new Intent(context, Full_story_detail.class);
                    eventfull.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(eventfull);
                    // The id and title are committed after startActivity() has been called, under
                    // the keys EVENT_ID and EVENT_TITLE.
                    SharedPreferences.Editor edit = preferences.edit();
                    // getAdapterPosition() gives the row's current index at click time, so the
                    // stored values match the tapped event.
                    edit.putString("EVENT_ID", item_list.get(getAdapterPosition()).getEventId());
                    edit.putString("EVENT_TITLE", item_list.get(getAdapterPosition()).getEventTitle());
                    edit.commit();

                }
            });

        }
    }
}

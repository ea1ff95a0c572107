/*
 * Shows students found by a search, each row with a name and photo, and a tap opens a chat with
 * that student. setFilter swaps in a new result list and redraws all rows. On a tap, the student's
 * id is saved as "Reciver_id" and the name as "Student_name" in "MyPrefs" before Chat_activty
 * starts. This uses the preferences handle fetched while binding.
 */
package com.quasafen.Adapter_package;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasafen.Chat_activty;
import com.quasafen.Modal.Student_list_modal;
import com.quasafen.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class search_adatper extends RecyclerView.Adapter<search_adatper.ViewHolder> {
    /**
     * Replaced by setFilter; bind and click read whichever list is current.
     */
    private ArrayList<Student_list_modal> item_list;
    Context context;
    SharedPreferences preferences;

    public search_adatper(ArrayList<Student_list_modal> item_list, Context context) {
        this.item_list = item_list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_list_adpter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        holder.student_name_c.setText(item_list.get(position).getName());

        Glide.with(context)
                .load(item_list.get(position).getUserImage())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.student_image_c);



    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }


    /**
     * Copies the given results into a new list, so later changes to the caller's list do not reach
     * the adapter until setFilter is called again. An empty list clears all rows.
     */
    public void setFilter(ArrayList<Student_list_modal> students) {
        item_list = new ArrayList<>();
        item_list.addAll(students);
        // notifyDataSetChanged rebinds every visible row, since no per-item change is tracked.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView student_name_c;
        private CircleImageView student_image_c;
        public ViewHolder(View itemView) {
            super(itemView);
            student_name_c = itemView.findViewById(R.id.student_name_c);
            student_image_c = itemView.findViewById(R.id.student_image_c);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,Chat_activty.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SharedPreferences.Editor editor = preferences.edit();
                    // The id is read from the current list at click time, so after a filter it
                    // belongs to the filtered result.
                    editor.putString("Reciver_id",item_list.get(getAdapterPosition()).getId());
                    editor.putString("Student_name",item_list.get(getAdapterPosition()).getName());
                    // commit() writes synchronously, before the chat screen starts.
                    editor.commit();
                    context.startActivity(intent);
                }
            });
        }
    }
}

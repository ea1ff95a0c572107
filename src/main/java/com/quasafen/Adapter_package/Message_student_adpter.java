/*
 * Lists students by name and photo and lets the user narrow the list with a text query through
 * Android's Filter. A tapped student opens a chat. The full set is kept in unfiltered_list, while
 * item_list is what binding, counting and clicks read, and it is replaced each time a filter
 * result is published. A click stores the student's id and name in the "MyPrefs" preferences
 * before the chat screen starts.
 */
package com.quasafen.Adapter_package;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.quasafen.Chat_activty;
import com.quasafen.Modal.Student_list_modal;
import com.quasafen.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Message_student_adpter extends RecyclerView.Adapter<Message_student_adpter.ViewHolder> implements Filterable

{
    Context context;
    SharedPreferences preferences;
    private ArrayList<Student_list_modal> item_list;
    /**
     * This is the full set that every query filters from; it is set only in the constructor, so an
     * empty query brings every student back.
     */
    private ArrayList<Student_list_modal> unfiltered_list;

    public Message_student_adpter(ArrayList<Student_list_modal> item_list, Context context) {
        this.item_list = item_list;
        // This starts as the same list object as item_list; later filtering points item_list at
        // another list and leaves this one whole.
        unfiltered_list = item_list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_list_adpter, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Assigned on bind because the click listener writes to it, so it is set once any row has
        // been bound.
        preferences = context.getSharedPreferences("MyPrefs", context.MODE_PRIVATE);

        holder.student_name_c.setText(item_list.get(position).getName());
        // For Image Loading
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

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // performFiltering runs off the main thread, so it builds its result in a local
                // list and only publishResults, on the main thread, replaces item_list.
                ArrayList<Student_list_modal> filtered_items;
                // An empty query returns the full list object itself rather than a copy.
                if (charString.isEmpty()) {

                    filtered_items = unfiltered_list;
                } else {

                    ArrayList<Student_list_modal> filteredList = new ArrayList<>();

                    for (Student_list_modal student : unfiltered_list) {

                        // Matching is a case-insensitive substring test on the name. For example,
                        // the query "LI" keeps any name that contains "li" in any case.
                        if (student.getName().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(student);
                        }
                    }

                    filtered_items = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered_items;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapping the reference and calling notifyDataSetChanged redraws every row from
                // the new list; getItemCount and clicks then use filtered positions.
                item_list = (ArrayList<Student_list_modal>) filterResults.values;
                notifyDataSetChanged();
            }
        };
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
                public void onClick(View view) {
                    Intent student = new Intent(context, Chat_activty.class);
                    student.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SharedPreferences.Editor edit = preferences.edit();
                    // The position indexes the current, possibly filtered item_list, so the stored
                    // id and name belong to the row actually tapped.
                    edit.putString("Reciver_id", item_list.get(getAdapterPosition()).getId());
                    edit.putString("Student_name", item_list.get(getAdapterPosition()).getName());
                    edit.commit();
                    context.startActivity(student);
                }
            });

        }
    }
}

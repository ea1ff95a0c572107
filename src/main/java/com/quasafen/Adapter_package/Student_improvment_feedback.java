/*
 * Shows a list of improvement feedback categories, each row with a title, a logo loaded by Glide
 * and an optional count badge. Binding reads each Postive_modal's improvement fields. A tap writes
 * the row's feedback id and the type "skill" into the "MyPrefs" preferences, then opens
 * Feedvack_detail. The preferences handle is fetched during binding and reused by the click
 * listener, so it is set before any bound row can be tapped.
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

import com.quasafen.Feedvack_detail;
import com.quasafen.Modal.Postive_modal;
import com.quasafen.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class Student_improvment_feedback extends RecyclerView.Adapter<Student_improvment_feedback.ViewHolder> {
    private ArrayList<Postive_modal> item_list;
    Context context;
    /**
     * Assigned in onBindViewHolder and read by the click handler; null until the first bind.
     */
    SharedPreferences preferences;

    /**
     * Keeps the caller's list itself, not a copy, so changes to it appear after a notify call.
     */
    public Student_improvment_feedback(ArrayList<Postive_modal> item_list, Context context) {
        this.item_list = item_list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.skill_list_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The add icon is part of the shared row layout and is never made visible in this adapter.
        holder. image_add.setVisibility(View.GONE);
        // The badge shows only a real count: null, "" and "0" hide it, while "3" is shown as 3.
        // Setting GONE in the else branch clears a badge left on a recycled row.
        if (item_list.get(position).getImprovements_feedcount() !=null && !item_list.get(position).getImprovements_feedcount().equals("") && !item_list.get(position).getImprovements_feedcount().equals("0")) {

            holder.count_show.setVisibility(View.VISIBLE);
            holder.count_show.setText(item_list.get(position).getImprovements_feedcount());
        } else {

            holder.count_show.setVisibility(View.GONE);
        }
        preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        holder. image_add.setVisibility(View.GONE);
        holder.student_nametv.setText(item_list.get(position).getImprovements_feedbackTitle());

        // thumbnail(0.5f) shows a half-size load first, and DiskCacheStrategy.ALL keeps both the
        // source and the resized image on disk.
        Glide.with(context)
                .load(item_list.get(position).getImprovements_feedbackLogo())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.student_image_list);


    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView student_nametv,count_show;
        private ImageView student_image_list,image_add;

        public ViewHolder(View itemView) {
            super(itemView);

            student_nametv = itemView.findViewById(R.id.student_nametv);
            count_show = itemView.findViewById(R.id.count_show);
            student_image_list = itemView.findViewById(R.id.student_image_list);
            image_add = itemView.findViewById(R.id.image_add);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both branches store the same two keys and open the same screen; they differ
                    // only in whether the intent is built before or after the preferences are
                    // written.
                    if (item_list.size() -1 == getAdapterPosition()){
                        Intent intent = new Intent(context,Feedvack_detail.class);
                        // NEW_TASK lets startActivity run from a context that may not be an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // commit() writes synchronously, so the id and type are saved before
                        // Feedvack_detail starts.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("Feedback_id",item_list.get(getAdapterPosition()).getImprovements_feedbackid());
                        editor.putString("Feedback_type","skill");
                        editor.commit();
                        context.startActivity(intent);

                    }else {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("Feedback_id",item_list.get(getAdapterPosition()).getImprovements_feedbackid());
                        editor.putString("Feedback_type","skill");
                        editor.commit();
                        Intent intent = new Intent(context,Feedvack_detail.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    }


                }
            });
        }
    }
}

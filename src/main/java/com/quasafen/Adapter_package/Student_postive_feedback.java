/*
 * Shows positive feedback categories as rows of title, logo and an optional count badge, reading
 * the plain feedback fields of each Postive_modal. A tap saves the row's feedback id and the type
 * "skill" under "MyPrefs" and opens Feedvack_detail. The preferences handle comes from the bind
 * step and is reused by the click listener, so it is set before a bound row can be tapped.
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

public class Student_postive_feedback extends RecyclerView.Adapter<Student_postive_feedback.ViewHolder> {
    private ArrayList<Postive_modal> item_list;
    Context context;
    /**
     * Null until the first bind, then shared by every row's click listener.
     */
    SharedPreferences preferences;

    public Student_postive_feedback(ArrayList<Postive_modal> item_list, Context context) {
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
        preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Hidden on every bind because the shared layout's add icon is not used here.
        holder. image_add.setVisibility(View.GONE);

        holder.student_nametv.setText(item_list.get(position).getFeedbackTitle());

        // The count must be non-null because equals is called on it directly. "" or "0" hides the
        // badge, and any other text, such as "12", is shown.
        if (!item_list.get(position).getFeedcount().equals("") && !item_list.get(position).getFeedcount().equals("0")) {

            holder.count_show.setVisibility(View.VISIBLE);
            holder.count_show.setText(item_list.get(position).getFeedcount());
        } else {

            // Resetting to GONE keeps a recycled row from showing the previous row's badge.
            holder.count_show.setVisibility(View.GONE);
        }

        // Loads the logo with a half-size thumbnail first and caches both source and result on
        // disk.
        Glide.with(context)
                .load(item_list.get(position).getFeedbackLogo())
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

            count_show = itemView.findViewById(R.id.count_show);
            student_nametv = itemView.findViewById(R.id.student_nametv);
            student_image_list = itemView.findViewById(R.id.student_image_list);
            image_add = itemView.findViewById(R.id.image_add);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The last row and the other rows take the same action; both save the id and
                    // type, then open Feedvack_detail.
                    if (item_list.size() -1 == getAdapterPosition()){
                        Intent intent = new Intent(context,Feedvack_detail.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // commit() is synchronous, so the id and type are written before
                        // startActivity.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("Feedback_id",item_list.get(getAdapterPosition()).getFeedbackId());
                        editor.putString("Feedback_type","skill");
                        editor.commit();
                        context.startActivity(intent);

                    }else {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("Feedback_id",item_list.get(getAdapterPosition()).getFeedbackId());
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

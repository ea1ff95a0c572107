/*
 * Lists assigned students by name and photo, each row bound from an Assign_class item. Tapping a
 * row saves that student's id and name under "Student_id" and "Student_name" in the "MyPrefs"
 * preferences, then opens Student_feedback. The preferences handle is taken from the Activity
 * during binding and reused by every row's click listener.
 */
package com.quasafen.Adapter_package;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasafen.Modal.Assign_class;
import com.quasafen.R;
import com.quasafen.Student_feedback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Student_list extends RecyclerView.Adapter<Student_list.ViewHolder> {
    private ArrayList<Assign_class> item_list;
    Activity activity;
    /**
     * Assigned on each bind; the click listener relies on a bind having set it first.
     */
    SharedPreferences preferences;

    public Student_list(ArrayList<Assign_class> item_list, Activity activity) {
        this.item_list = item_list;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        preferences = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        holder.student_nametv.setText(item_list.get(position).getStudentName());

        // Binding Glide to the Activity ties the load to its lifecycle; a half-size thumbnail
        // shows first and all cache forms are kept on disk.
        Glide.with(activity)
                .load(item_list.get(position).getUserImage())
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
        private TextView student_nametv;
        private CircleImageView student_image_list;
        public ViewHolder(View itemView) {
            super(itemView);

            student_nametv = itemView.findViewById(R.id.student_nametv);
            student_image_list = itemView.findViewById(R.id.student_image_list);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,Student_feedback.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SharedPreferences.Editor editor = preferences.edit();
                    // getAdapterPosition() is read at click time, so the row's current position is
                    // used even after items have moved.
                    editor.putString("Student_id",item_list.get(getAdapterPosition()).getUserId());
                    editor.putString("Student_name",item_list.get(getAdapterPosition()).getStudentName());
                    // commit() blocks until written, so both values are stored before the new
                    // screen opens.
                    editor.commit();
                    activity.startActivity(intent);
                }
            });
        }
    }
}

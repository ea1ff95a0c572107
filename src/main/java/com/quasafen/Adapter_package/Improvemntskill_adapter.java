/*
 * Binds a list of improvement feedback entries into tiles. Each tile shows a title, a logo loaded
 * through Glide and an optional count badge. The final entry is drawn and handled as an add tile,
 * so both binding and the click handler compare a position with item_list.size() - 1. A click
 * writes the entry's feedback id and the type "improvement" to the "MyPrefs" preferences. It then
 * starts either the add-skill screen or the teacher feedback screen.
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

import com.quasafen.Add_skill;
import com.quasafen.Modal.Postive_modal;
import com.quasafen.R;
import com.quasafen.Teacher_give_feedbak;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class Improvemntskill_adapter extends RecyclerView.Adapter<Improvemntskill_adapter.ViewHolder> {
    Context context;
    SharedPreferences preferences;
    /**
     * The caller's list object is kept as given and read by position, so the last index always
     * means the add tile.
     */
    private ArrayList<Postive_modal> item_list;

    public Improvemntskill_adapter(ArrayList<Postive_modal> item_list, Context context) {
        this.item_list = item_list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.skill_list_adapter, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The badge shows only for a count that is non-null, non-empty and not "0". For example,
        // "3" is shown, while "0" or "" sets GONE, which also clears a badge left on a recycled
        // view.
        if (item_list.get(position).getImprovements_feedcount() != null && !item_list.get(position).getImprovements_feedcount().equals("") && !item_list.get(position).getImprovements_feedcount().equals("0")) {
            holder.count_show.setVisibility(View.VISIBLE);
            holder.count_show.setText(item_list.get(position).getImprovements_feedcount());
        } else {
            holder.count_show.setVisibility(View.GONE);

        }

        // Assigned here because the click listeners built in ViewHolder edit these preferences, so
        // they depend on at least one row having been bound.
        preferences = context.getSharedPreferences("MyPrefs", context.MODE_PRIVATE);
        // Reset on every bind so a recycled view that once held the last tile does not keep
        // showing the add icon or hiding the title and logo.
        holder.image_add.setVisibility(View.GONE);
        holder.student_nametv.setVisibility(View.VISIBLE);
        holder.student_image_list.setVisibility(View.VISIBLE);
        holder.student_nametv.setText(item_list.get(position).getImprovements_feedbackTitle());
        // For Image Loading
        Glide.with(context)
                .load(item_list.get(position).getImprovements_feedbackLogo())

                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.student_image_list);

        // The last item acts as the "add skill" tile
        if (item_list.size() - 1 == position) {
            // With five entries, position 4 becomes the add tile: the add icon is loaded and the
            // title and logo bound above are hidden.
            holder.image_add.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(R.drawable.add_skill)
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image_add);

            // Hidden only on the last row; every bind above makes them visible again.
            holder.student_nametv.setVisibility(View.GONE);
            holder.student_image_list.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView student_nametv,count_show;
        private ImageView student_image_list;
        private ImageView image_add;

        public ViewHolder(View itemView) {
            super(itemView);
            student_nametv = itemView.findViewById(R.id.student_nametv);
            count_show =  itemView.findViewById(R.id.count_show);
            student_image_list = itemView.findViewById(R.id.student_image_list);
            image_add = itemView.findViewById(R.id.image_add);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() is read at click time because the holder is reused for
                    // different rows; the same last-index rule as in binding picks the screen.
                    if (item_list.size() - 1 == getAdapterPosition()) {
                        Intent intent = new Intent(context, Add_skill.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is
                        // not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SharedPreferences.Editor edit = preferences.edit();
                        // The add tile still stores the last entry's feedback id, so both screens
                        // receive the same two keys.
                        edit.putString("Feedback_id", item_list.get(getAdapterPosition()).getImprovements_feedbackid());
                        edit.putString("Feedback_type", "improvement");
                        // commit() writes synchronously, so the values are saved before the next
                        // activity is started.
                        edit.commit();
                        context.startActivity(intent);
                    } else {

                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putString("Feedback_id", item_list.get(getAdapterPosition()).getImprovements_feedbackid());
                        edit.putString("Feedback_type", "improvement");
                        edit.commit();

                        Intent intent = new Intent(context, Teacher_give_feedbak.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }



                }
            });

        }
    }
}

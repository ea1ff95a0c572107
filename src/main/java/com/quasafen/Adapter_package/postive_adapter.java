/*
 * Shows skill categories for feedback and uses the final list position as an "add skill" tile.
 * Every row except the last shows a title, logo and optional count badge; the last hides them and
 * shows the add_skill drawable instead. Tapping the last row opens Add_skill and any other row
 * opens Teacher_give_feedbak. Both first save the row's feedback id and the type "skill" under
 * "MyPrefs". The preferences handle is fetched while binding and reused by the click listener.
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

public class postive_adapter extends RecyclerView.Adapter<postive_adapter.ViewHolder> {
    private ArrayList<Postive_modal> item_list;
    Context context;
    /**
     * Assigned on bind and read on click, so it is set before a bound row can be tapped.
     */
    SharedPreferences preferences;

    public postive_adapter(ArrayList<Postive_modal> item_list, Context context) {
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
        // Reset first so a recycled holder that last showed the add tile starts again as a normal
        // row.
        holder. image_add.setVisibility(View.GONE);
        holder.student_nametv.setVisibility(View.VISIBLE);
        holder.student_image_list.setVisibility(View.VISIBLE);
        holder.student_nametv.setText(item_list.get(position).getFeedbackTitle());

        // The count must be non-null; "" and "0" hide the badge, and any other text, such as "4",
        // is shown.
        if (!item_list.get(position).getFeedcount().equals("") && !item_list.get(position).getFeedcount().equals("0")) {

            holder.count_show.setVisibility(View.VISIBLE);
            holder.count_show.setText(item_list.get(position).getFeedcount());
        } else {

            holder.count_show.setVisibility(View.GONE);
        }


        Glide.with(context)
                .load(item_list.get(position).getFeedbackLogo())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.student_image_list);

        // The last list item is drawn as the add tile: with 5 items, position 4 shows the add icon
        // while its own title and logo are hidden. Its count badge is still set from that item's
        // data above.
        if (item_list.size() -1 == position){
            holder. image_add.setVisibility(View.VISIBLE);

            // The add icon is a bundled drawable, loaded through Glide with the same thumbnail and
            // cache settings as the logos.
            Glide.with(context)
                    .load(R.drawable.add_skill)
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image_add);

            // The name and image are hidden only for the last row; every bind above makes them
            // visible again.
            holder. student_nametv.setVisibility(View.GONE);
            holder.student_image_list.setVisibility(View.GONE);
        }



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

                    // Compares the current adapter position with the last index at click time, the
                    // same rule bind uses for the add tile.
                    if (item_list.size() -1 == getAdapterPosition()){
                        Intent intent = new Intent(context,Add_skill.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("Feedback_id",item_list.get(getAdapterPosition()).getFeedbackId());
                        editor.putString("Feedback_type","skill");
                        // The last item's id is saved too, even though that tap opens Add_skill
                        // rather than the feedback screen.
                        editor.commit();
                        context.startActivity(intent);

                    }else {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("Feedback_id",item_list.get(getAdapterPosition()).getFeedbackId());
                        editor.putString("Feedback_type","skill");
                        editor.commit();
                        Intent intent = new Intent(context,Teacher_give_feedbak.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    }


                }
            });
        }
    }
}

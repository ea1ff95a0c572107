/*
 * Shows a list of classes, each with its name and a logo loaded through Glide, in a RecyclerView
 * and keeps one row highlighted. Tapping a row stores that class's id under "Class_id" in the
 * "MyPrefs" shared preferences. It then rebinds every row so the highlight moves to the tapped
 * one. Binding the highlighted row also sets the static FirstFragment.start to false.
 */
package com.quasafen.Adapter_package;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasafen.FirstFragment;
import com.quasafen.Modal.Assign_class;
import com.quasafen.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class Adapter_class extends RecyclerView.Adapter<Adapter_class.ViewHolder> {
    private ArrayList<Assign_class> item_list;
    Context context;
    /**
     * Index of the highlighted row. It starts at 0, so the first class is highlighted before any
     * tap.
     */
    int selectedPosition=0;
    /**
     * Assigned in onBindViewHolder, so it stays null until the first row is bound.
     */
    SharedPreferences preferences;

    public Adapter_class(ArrayList<Assign_class> item_list, Context context) {
        this.item_list = item_list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.class_list_layout, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // "MyPrefs" is the same preferences file that other screens read, for example
        // search_activity, so the "Class_id" written here is shared with them.
        preferences=context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        viewHolder.class_name.setText(item_list.get(position).getClassName());
        Glide.with(context).load(item_list.get(position).getClassLogo())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.class_image);

        if (selectedPosition==0){
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#FF878686"));
        }

        // The highlighted row gets the grey background. Every other row is repainted dark with
        // white text, because recycled holders may still carry the grey from an earlier bind.
        if (selectedPosition == position) {
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#FF878686"));
            FirstFragment.start=false;
        } else {
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#212121"));
            viewHolder.class_name.setTextColor(Color.parseColor("#ffffff"));

        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the value captured when this row was bound. The id is saved with
                // commit(), which writes synchronously, so a reader of "Class_id" sees it at once.
                // notifyDataSetChanged() then rebinds every row. For example, tapping row 2 while
                // row 0 is selected sets selectedPosition to 2, and the rebind paints row 0 dark
                // and row 2 grey.
                selectedPosition = position;
                preferences.edit().putString("Class_id", item_list.get(position).getClassId()).commit();
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView class_name;
        private ImageView class_image;
        private LinearLayout liner_layout_color;

        public ViewHolder(final View view) {
            super(view);
            class_name = view.findViewById(R.id.class_name);
            class_image=view.findViewById(R.id.class_image);
            liner_layout_color=view.findViewById(R.id.liner_layout_color);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("Class_id",item_list.get(getAdapterPosition()).getClassId());
                    editor.commit();
                }
            });
        }
    }
}

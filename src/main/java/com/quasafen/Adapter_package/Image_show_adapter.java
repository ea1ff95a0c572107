/*
 * Shows images the user picked from local storage as thumbnails, each with a remove button. The
 * adapter keeps the list reference it was given, so removing a row also removes the image from the
 * caller's list.
 */
package com.quasafen.Adapter_package;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasafen.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.darsh.multipleimageselect.models.Image;

import java.util.ArrayList;

public class Image_show_adapter extends RecyclerView.Adapter<Image_show_adapter.ViewHolder> {
    private ArrayList<Image> item_list;
    Context context;
    SharedPreferences preferences;

    public Image_show_adapter(ArrayList<Image> item_list, Context context) {
        this.item_list = item_list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_show_adapter, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        preferences=context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);


        Uri uri = Uri.parse("file://"+item_list.get(position).path);

        Glide.with(context).load(uri)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.show_image);

        viewHolder.remove_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time. remove() triggers a full rebind, so the
                // remaining rows pick up their new positions before the next tap.
                remove(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView class_name;
        private ImageView show_image;
        private ImageView remove_image;

        public ViewHolder(final View view) {
            super(view);
            class_name = view.findViewById(R.id.class_name);
            show_image=view.findViewById(R.id.show_image);
            remove_image=view.findViewById(R.id.remove_image);

        }
    }
    /**
     * An index outside the list throws IndexOutOfBoundsException. notifyDataSetChanged() rebinds
     * every row, so each button's captured position is refreshed after the removal.
     */
    public void remove(int position) {
        item_list.remove(position);
        notifyDataSetChanged();
        notifyItemRemoved(position);


    }
}

/*
 * Shows improvement feedback entries, each with its date, title, description and author. Binding
 * only sets text and reformats the stored date for display. The rows have no click handling.
 */
package com.quasafen.Adapter_package;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasafen.Modal.Postive_modal;
import com.quasafen.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Improvment_descriptin_adapter extends RecyclerView.Adapter<Improvment_descriptin_adapter.ViewHolder> {
    Context context;
    private ArrayList<Postive_modal> item_list;

    public Improvment_descriptin_adapter(ArrayList<Postive_modal> item_list, Context context) {
        this.item_list = item_list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.descripation_feedback, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Logs title and description at error level on every bind; the "" + prefix turns a null
        // value into the text "null".
        Log.e("title", "" + item_list.get(position).getImprovment_listfeedbackTitle());
        Log.e("descripation", "" + item_list.get(position).getImprovment_listfeedDescription());

        // Convert the stored "yyyy-MM-dd" date into the display format
        String date_f = item_list.get(position).getImprovment_listcreatedOn();
        String NEW_FORMAT = "EEE,MMMM dd , yyyy";
        String OLD_FORMAT = "yyyy-MM-dd";
        // Both formatters are created on each bind and use the device's default locale, so weekday
        // and month names follow that locale.
        SimpleDateFormat sdf1 = new SimpleDateFormat(NEW_FORMAT);
        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);


        // On a parse failure the date is left empty, so a recycled row shows no earlier date.
        try {
            // The stored string is parsed as yyyy-MM-dd, printed again as short weekday, full
            // month name, day and year, and then followed by " : " to set it apart from the title
            // that follows.
            holder.date_valeu.setText(sdf1.format(sdf.parse(date_f)) + " : ");
        } catch (ParseException e) {
            holder.date_valeu.setText("");
            e.printStackTrace();
        }

        holder.feedback_title.setText(item_list.get(position).getImprovment_listfeedbackTitle());
        holder.feedback_descripation.setText(item_list.get(position).getImprovment_listfeedDescription());
        // The author is shown after the fixed prefix "given by "; string concatenation prints a
        // null author as "null".
        holder.geiven_by.setText("given by " + item_list.get(position).getImprovment_listfeedbackBy());
    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView date_valeu, feedback_title, feedback_descripation, geiven_by;
        private CircleImageView student_image_list;

        public ViewHolder(View itemView) {
            super(itemView);
            date_valeu = itemView.findViewById(R.id.date_valeu);

            feedback_title = itemView.findViewById(R.id.feedback_title);
            feedback_descripation = itemView.findViewById(R.id.feedback_descripation);
            geiven_by = itemView.findViewById(R.id.geiven_by);

        }
    }
}

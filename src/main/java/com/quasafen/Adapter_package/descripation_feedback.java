/*
 * Renders detailed feedback entries: each row shows the creation date reformatted for display, the
 * feedback title, its description and who gave it. Dates arrive as "yyyy-MM-dd" text and are
 * parsed and reformatted on every bind. No click handling is attached.
 */
package com.quasafen.Adapter_package;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

public class descripation_feedback extends RecyclerView.Adapter<descripation_feedback.ViewHolder> {
    private ArrayList<Postive_modal> item_list;
    Context context;


    public descripation_feedback(ArrayList<Postive_modal> item_list, Context context) {
        this.item_list = item_list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.descripation_feedback, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // For example "2020-03-05" is shown as "Thu,March 05 , 2020 : ".
        String outputPattern = "EEE,MMMM dd , yyyy";
        String inputPattern = "yyyy-MM-dd";
        // A fresh SimpleDateFormat pair per bind means no formatter state is shared between rows.
        // Both use the default locale, so day and month names follow the device language.
        String date = item_list.get(position).getPostive_listcreatedOn();
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

        java.util.Date parsedDate = null;

        try {
            // On a parse failure the date is left empty, so a recycled row shows no earlier date.
            parsedDate = inputFormat.parse(date);
            // The " : " suffix is appended only when parsing succeeds.
            holder.date_valeu.setText(outputFormat.format(parsedDate)+ " : ");
        } catch (ParseException e) {
            holder.date_valeu.setText("");
            e.printStackTrace();
        }

        holder.feedback_title.setText(item_list.get(position).getPostive_listfeedbackTitle());
        holder.feedback_descripation.setText(item_list.get(position).getPostive_listfeedDescription());
        // The " given by " prefix is added here, so the model holds just the name; a null name
        // would show as "null" through string concatenation.
        holder.geiven_by.setText(" given by "+item_list.get(position).getPostive_listfeedbackBy());
    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    /**
     * Holds the four text views of one row, looked up once per holder rather than on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView date_valeu,feedback_title,feedback_descripation,geiven_by;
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

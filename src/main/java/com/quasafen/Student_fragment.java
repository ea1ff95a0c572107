/*
 * Builds the student's home panel: a welcome line, the avatar, the first assigned class, and
 * buttons to the profile and report screens. onCreateView reads the user name and image from
 * SessionManager, and it reads the "Assigned_class" JSON text from the "MyPrefs" preferences.
 * Json_value then parses that text, fills the class name and logo, and writes class_id and
 * Class_name back into the same preferences. If the stored text is empty or malformed, the class
 * views keep their layout defaults and nothing is written back.
 */
package com.quasafen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasafen.Untily.SessionManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Student_fragment extends Fragment {
    CircleImageView user_imagestudent;
    TextView student_name,student_class_name;
    Button edit_profile;
    RelativeLayout student_report;
    ImageView studentclass_image;
    SharedPreferences preferences;
    /**
     * These three fields are filled only by Json_value, from the first element of the
     * assigned-class array.
     */
    String Class_name,class_image,class_id;

    String JSon_asignclass;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.student_fragmnet,container,false);
        preferences=getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // If the key is missing, the empty default makes new JSONArray throw, and Json_value
        // catches it.
        JSon_asignclass=preferences.getString("Assigned_class","");
        student_report=v.findViewById(R.id.student_report);
        user_imagestudent=v.findViewById(R.id.user_imagestudent);
        edit_profile=v.findViewById(R.id.edit_profile);
        student_class_name=v.findViewById(R.id.student_class_name);
        student_name=v.findViewById(R.id.student_name);
        studentclass_image=v.findViewById(R.id.studentclass_image);
        student_name.setText("Welcome "+new SessionManager(getActivity()).getUserName());
        // Json_value is called only after preferences, JSon_asignclass and the class views have
        // been assigned, because it uses all of them.
        Json_value();
        // diskCacheStrategy(ALL) keeps both the original and the resized image on disk, and
        // thumbnail(0.5f) shows a half-size version first.
        Glide.with(getActivity()).load(new SessionManager(getActivity()).getUserimage())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(user_imagestudent);
        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent account=new Intent(getActivity(),Account_setting.class);
                startActivity(account);
            }
        });
        student_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent student=new Intent(getActivity(),Sutent_activty.class);
                startActivity(student);
            }
        });
        return v;
    }
    public void Json_value(){
        JSONArray class_jsonArray = null;
        try {
            class_jsonArray = new JSONArray(JSon_asignclass);
            // Only element 0 is used, so a student with several classes sees the first one. An
            // empty array "[]" throws here, and the views and preferences stay unchanged.
            JSONObject class_value=class_jsonArray.getJSONObject(0);
            class_id=class_value.getString("ClassId");
            Class_name=class_value.getString("ClassName");
            class_image=class_value.getString("ClassLogo");
            student_class_name.setText(Class_name);
            Glide.with(getActivity()).load(class_image)
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(studentclass_image);
            // This is reached only when all three keys parsed, so class_id and Class_name are
            // always saved as a pair from one class object.
            SharedPreferences.Editor edit=preferences.edit();
            edit.putString("class_id",class_id);
            edit.putString("Class_name",Class_name);
            edit.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

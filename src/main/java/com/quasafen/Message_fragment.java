/*
 * Builds a tabbed pager with one tab for each class name read from the "List" JSON in MyPrefs. It
 * marks "Activity" as "Fragment" and reads the login type and user id from the same store. Each
 * selected tab position is saved as "value_search". The pager adapter takes its page count and
 * titles from category_name and picks a fragment class by page position.
 */
package com.quasafen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quasafen.Modal.Assign_class;
import com.quasafen.Untily.NetworkCheck;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message_fragment extends Fragment {
    View view; public ViewPager viewPager; LinearLayout Find_tab, Offer_tab, Meaaage_tab;
    String JSon_asignclass, Id, LoginType, cat_id, List;
    public TabLayout tabLayout; public String tab_value;
    String[] my_account_list, category_name; SharedPreferences preferences; ProgressDialog dialog;
    ArrayList<Assign_class> class_name_listt = new ArrayList<>();
    /**
     * Holds class names in the order they appear in the JSON array, and its size sets the tab
     * count.
     */
    ArrayList<String> class_listt = new ArrayList<>();
    public int int_items; View frag;
    FragmentManager mFragmentManager; FragmentTransaction mFragmentTransaction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.message_fragment, null);
        NetworkCheck nc = new NetworkCheck(getActivity());
        // This alert's button only closes the dialog, and the view is still built while offline.
        if (!nc.isConnectingToInternet()) {
            showDialogBox("Please check internet connection.... ");
        }
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading.."); dialog.setCancelable(false);
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        LoginType = preferences.getString("Type", ""); List = preferences.getString("List", "");
        // The exact string "Teacher" selects TeacherId; any other type, including empty, selects
        // StudentId.
        JSon_asignclass = preferences.getString("Assigned_class", ""); if (LoginType.equals("Teacher")) {
            Id = preferences.getString("TeacherId", "");
        } else {
            Id = preferences.getString("StudentId", "");
        }
        SharedPreferences.Editor edit = preferences.edit(); edit.putString("Activity", "Fragment"); edit.commit();
        // A missing or malformed "List" leaves class_listt empty, so no adapter is attached and no
        // tabs appear. The list is a field, so it is emptied before a recreated view fills it.
        class_listt.clear();
        try {
            // The expected shape is an object whose "AssignedClasses" array holds objects with
            // "ClassName". For example, two entries give two names and int_items of 2.
            JSONObject jsonRootObject = new JSONObject(List);
            JSONArray assignist = jsonRootObject.getJSONArray("AssignedClasses");
            for (int a = 0; a < assignist.length(); a++) {
                JSONObject assgin = assignist.getJSONObject(a);
                class_listt.add(assgin.getString("ClassName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int_items = class_listt.size();
        // This copies the names into an array, because the adapter reads its count and titles from
        // it.
        category_name= new String[int_items];
        for (int i=0;i<int_items;i++)
        {
            category_name[i]= class_listt.get(i);
        }
        tabLayout = view.findViewById(R.id.chat_tabs);
        viewPager = view.findViewById(R.id.chat_viewpager);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int i = tab.getPosition();
                // commit runs at each selection, so the last chosen position is saved even if the
                // app closes right after.
                SharedPreferences.Editor edit = preferences.edit(); edit.putInt("value_search", i); edit.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The adapter is attached only when at least one class name was parsed, and otherwise the
        // pager stays empty with no tabs.
        if (category_name.length>0) {
            viewPager.setAdapter(new MyAdapterq(getChildFragmentManager()));
            // Posting this queues it on the tab layout's message queue, so the tabs are linked
            // after onCreateView has returned the view.
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setupWithViewPager(viewPager);
                }
            });
        }
        return view;
    }

    public void showDialogBox(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(
                getActivity()).create();
        alertDialog.setTitle("Alert!");
        alertDialog.setMessage(msg);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Supplies the pager's pages. The count and titles come from category_name, and the fragment
     * class comes from the page position.
     */
    class MyAdapterq extends FragmentPagerAdapter {
        public MyAdapterq(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            String id = String.valueOf(position);
            Log.e("id", id);
            Bundle bundle = new Bundle();
            // Every page gets the same fixed "id" argument, not its position or class name.
            bundle.putString("id", "dfgdg");
            // Positions 0 to 8 each map to their own fragment class. Any higher position falls
            // through to First_fragment, so with 10 classes page 9 uses the same class as page 1.
            switch (position) {
                case 0:
                    Zero_fragment zero_fragment = new Zero_fragment();
                    zero_fragment.setArguments(bundle);
                    return zero_fragment;
                case 1:
                    First_fragment fragInfo1 = new First_fragment();
                    fragInfo1.setArguments(bundle);
                    return fragInfo1;
                case 2:
                    Second_fragment fragInfo2 = new Second_fragment();
                    fragInfo2.setArguments(bundle);
                    return fragInfo2;
                case 3:
                    Thrid_fragment fragInfo3 = new Thrid_fragment();
                    fragInfo3.setArguments(bundle);
                    return fragInfo3;
                case 4:
                    Forth_fragment fragInfo4 = new Forth_fragment();
                    fragInfo4.setArguments(bundle);
                    return fragInfo4;
                case 5:
                    Fiveth_Fragment fragInfo5 = new Fiveth_Fragment();
                    fragInfo5.setArguments(bundle);
                    return fragInfo5;
                case 6:
                    Sixth_Fragment fragInfo6 = new Sixth_Fragment();
                    fragInfo6.setArguments(bundle);
                    return fragInfo6;
                case 7:
                    Seventh_Fragment fragInfo7 = new Seventh_Fragment();
                    fragInfo7.setArguments(bundle);
                    return fragInfo7;
                case 8:
                    Eigth_Fragment fragInfo8 = new Eigth_Fragment();
                    fragInfo8.setArguments(bundle);
                    return fragInfo8;
            }
            First_fragment fragInfo =new First_fragment();
            fragInfo.setArguments(bundle);
            return fragInfo;
        }

        @Override
        public int getCount() {
            return category_name.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is padded with one space before and two after, so "Math" shows as " Math
            // ".
            return " "+category_name[position]+"  ";
        }
    }
}

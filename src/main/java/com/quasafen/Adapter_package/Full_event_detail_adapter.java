package com.quasafen.Adapter_package;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasafen.Modal.Story_event_modal;
import com.quasafen.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class Full_event_detail_adapter extends RecyclerView.Adapter<Full_event_detail_adapter.ViewHolder> {
    private ArrayList<Story_event_modal> item_list;
    Context context;
    /**
     * A single dialog is shared through this static field. It is shown when a download starts and
     * dismissed in the task's onPostExecute.
     */
    public static ProgressDialog pDialog;
    /**
     * Used for Glide, preferences and startActivity. Because it is static, each new adapter
     * replaces the value for all instances.
     */
    public static Activity activity;
    public static final int progress_bar_type = 0;
    SharedPreferences preferences;
    String LoginType;

    public Full_event_detail_adapter(ArrayList<Story_event_modal> item_list, Activity activity) {
        this.item_list = item_list;
        Full_event_detail_adapter.activity = activity;
        // The dialog is built once and reused for every download. Its maximum of 100 matches the
        // percentage that the tasks publish. Making it non-cancelable keeps the user from closing
        // it while a download runs.
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage("Downloading file. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setCancelable(false);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fuul_event_adapter, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        preferences=activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        LoginType=preferences.getString("Type","");
        // The play button and its backdrop are hidden before the type check, and only video rows
        // show them again. Without this, a recycled holder could keep a play button left over from
        // an earlier video row.
        viewHolder.share_layout.setVisibility(View.VISIBLE);
        Log.e("Fuuluserimage",item_list.get(position).getCreatedUserImage());
        Glide.with(activity).load(item_list.get(position).getCreatedUserImage())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.publish_post_image);
        viewHolder.publish_title.setText(item_list.get(position).getStoryTitle());
        viewHolder.publish_event_deatail.setText(item_list.get(position).getStoryDescription());
        viewHolder.play_video.setVisibility(View.GONE);
        viewHolder.video_back.setVisibility(View.GONE);

        // An upload type of "Image" (case-insensitive) loads the story image. Any other value is
        // treated as a video: its thumbnail is shown, and getStoryImage() serves as the video's
        // address for playing and downloading.
        if (item_list.get(position).getUploadType().equalsIgnoreCase("Image")){
            Log.e("Futerimage",item_list.get(position).getStoryImage());
            Glide.with(activity).load(item_list.get(position).getStoryImage())
                    .thumbnail(0.5f)
                    .crossFade()
                    .placeholder(R.drawable.photo_placeholder_loading)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.story_evnet_image);
        }else {
            Glide.with(activity).load(item_list.get(position).getThumbnail())
                    .thumbnail(0.5f)
                    .crossFade()
                    .placeholder(R.drawable.photo_placeholder_loading)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.story_evnet_image);
            viewHolder.play_video.setVisibility(View.VISIBLE);
            viewHolder.video_back.setVisibility(View.VISIBLE);
            viewHolder.play_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Starting an activity from a context that may not be an activity's own task
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setDataAndType(Uri.parse(item_list.get(position).getStoryImage()), "video/*");
                    activity.startActivity(i);
                }
            });
        }
        viewHolder.share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("text/plain");
                // The shared text is the title, the description and the media URL, each on its own
                // line.
                sendIntent.putExtra(Intent.EXTRA_TEXT, item_list.get(position).getStoryTitle()
                        + "\n" + item_list.get(position).getStoryDescription() + "\n"+item_list.get(position).getStoryImage());
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ABC");
                activity.startActivity(sendIntent);
            }
        });

        viewHolder.download_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Image stories are saved as downloadedfile.jpg and every other type as
                // downloadedfile.mp4. Both download getStoryImage(). Progress is reset to 0 so the
                // reused dialog does not start at the previous run's value.
                if (item_list.get(position).getUploadType().equalsIgnoreCase("Image")){
                    pDialog.show();
                    pDialog.setProgress(0);
                    // A fresh task is created on every tap, because an AsyncTask instance can be
                    // executed only once.
                    new DownloadFileFromURL().execute(item_list.get(position).getStoryImage());
                }else {
                    pDialog.show();
                    pDialog.setProgress(0);
                    new DownloadFileFromURL1().execute(item_list.get(position).getStoryImage());

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView publish_post_image;
        private TextView publish_title;
        private TextView publish_event_deatail;
        private ImageView story_evnet_image;
        private ImageView play_video;
        private View video_back;
        private ImageView download_file;
        private ImageView share_image;
        private RelativeLayout share_layout;

        public ViewHolder(final View view) {
            super(view);
            publish_title = view.findViewById(R.id.publish_title);
            publish_event_deatail=view.findViewById(R.id.publish_event_deatail);
            video_back=view.findViewById(R.id.video_back);
            play_video=view.findViewById(R.id.play_video);
            story_evnet_image=view.findViewById(R.id.story_evnet_image);
            publish_post_image=view.findViewById(R.id.publish_post_image);
            share_layout=view.findViewById(R.id.share_layout);
            download_file=view.findViewById(R.id.download_file);
            share_image=view.findViewById(R.id.share_image);

        }
    }

    /**
     * Downloads an image story (the URL given as the first argument) to file_name on external
     * storage, moving the static pDialog with the percentage and dismissing it at the end.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * The path is relative to the external storage root, hence the leading slash. Every
         * download of the same type writes to the same file, so a new download replaces the
         * previous one.
         */
        String file_name = "/downloadedfile.jpg";

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // Only the first argument is used as the source URL.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                // This connection is only used to read the Content-Length header. The bytes are
                // read through url.openStream(), which opens its own connection.
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + file_name);

                // The file is copied 1024 bytes at a time through the 8 KB buffered stream.
                byte data[] = new byte[1024];

                // total is a long so that total*100 cannot overflow. An int would overflow once
                // more than about 21 MB (2,147,483,647 / 100 bytes) had been read. For example,
                // 512 bytes of a 2048-byte file publishes "25". When the length is unknown (-1) or
                // 0, nothing is published and the bar stays at 0.
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0) publishProgress(""+(int)((total*100)/lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                // Any failure is logged here, including a malformed URL, a network error or a
                // storage write error. The task still returns normally, so onPostExecute dismisses
                // the dialog whether or not the file was saved.
                Log.e("Error: ", "" + e.getMessage());
            }
            // The result is not used. onPostExecute only dismisses the dialog.
            return null;
        }

        /**
         * This overrides AsyncTask's method even without the annotation, so it runs on the UI
         * thread. It turns the published string back into an int.
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Runs on the UI thread after doInBackground finishes, whether it succeeded or not.
         */
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            pDialog.dismiss();
        }
    }

    /**
     * Same as DownloadFileFromURL for a video story, written to downloadedfile.mp4.
     */
    class DownloadFileFromURL1 extends DownloadFileFromURL {
        /**
         * The field initializer runs first and this body then overwrites it. Because execute() is
         * called after construction, doInBackground always sees the .mp4 name.
         */
        DownloadFileFromURL1() {
            file_name = "/downloadedfile.mp4";
        }
    }

}

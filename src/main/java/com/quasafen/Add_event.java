/*
 * Lets a user post a story made of a description and either a camera photo, a recorded video, or a
 * set of album images, and sends it as a multipart POST to Appurl.Add_Story. onCreate reads the
 * event id, teacher id, login type and title from the "MyPrefs" preferences once. The pick dialog
 * from selectVideo starts one of three activities, and onActivityResult stores the choice in the
 * shared fields upload_type, gallery, bm, mUri, images and count. The Post button reads those
 * fields. It either runs add_event for a single request, or runs add_event_gall, which sends one
 * album image per request and starts the next request from its own onPostExecute. A successful
 * post ends with an alert whose OK button sets the static resume_addevent and finishes the
 * activity.
 */
package com.quasafen;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasafen.APP_URL.Appurl;
import com.quasafen.Adapter_package.Image_show_adapter;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The fields below are written on the main thread by onActivityResult and the Post click, and read
 * by the upload tasks on a worker thread. The progress dialog cannot be cancelled, and while it is
 * shown the user cannot pick new media or press Post again during an upload.
 */
public class Add_event extends AppCompatActivity {
    /**
     * add_event_layout anchors the snackbars. image_shoe_rv wraps the single preview show_image:
     * it is made visible after a photo, a video or a request-1 result, and hidden after an album
     * pick.
     */
    RelativeLayout add_event_layout,pick_img_vid, image_shoe_rv;
    /**
     * Set each time video capture is launched, and used as the video's location when the recorder
     * returns no data Uri.
     */
    private Uri fileUri;
    /**
     * Holds the last camera thumbnail, video thumbnail or decoded album image. The tasks
     * PNG-encode it into the StoryImage part, or into the thumbnail part for a video, and
     * add_event_gall overwrites it for each image it sends.
     */
    Bitmap bm;
    ImageView show_image;
    /**
     * Request codes used here: 0 for the photo camera, 200 for the video recorder and 2000 for the
     * album picker. onActivityResult also handles code 1.
     */
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Stays "select" until a pick succeeds, and then becomes "Image" or "Video". It is sent as
     * UploadType, and it decides whether a task attaches the video file or the bitmap.
     */
    String upload_type = "select";
    String comment_Str;
    EditText comment_value;
    SharedPreferences preferences;
    /**
     * Only ever set to true, just before finish() after a successful post. This class never sets
     * it back to false.
     */
    public static boolean resume_addevent=false;
    String Event_id, Teacher_id, LoginType,EVENT_TITLE;
    /**
     * A single progress dialog shared by both tasks. Because it cannot be cancelled, the back key
     * does not close it during an upload. add_event_gall keeps it open across the whole chain of
     * requests.
     */
    ProgressDialog dialog;

    RecyclerView image_show;
    /**
     * Filesystem path of the recorded video. The video branch of both tasks opens it with new
     * File(mUri), so it must be set before a Video upload starts.
     */
    String mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_event);
        add_event_layout = findViewById(R.id.add_event_layout);
        comment_value = findViewById(R.id.comment_value);
        pick_img_vid = findViewById(R.id.pick_img_vid);
        image_shoe_rv = findViewById(R.id.image_shoe_rv);
        show_image = findViewById(R.id.show_image);
        // The values read below are fixed for the life of the activity. Each request sends them as
        // they were when the activity was created.
        preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        Event_id = preferences.getString("EVENT_ID", "");
        Teacher_id = preferences.getString("TeacherId", "");
        LoginType = preferences.getString("Type", "");
        EVENT_TITLE = preferences.getString("EVENT_TITLE", "");
        // The return value is not used here. The call only matters for the permission prompt it
        // may raise on API 23 and above.
        isStoragePermissionGranted();

        dialog = new ProgressDialog(this);
        dialog.setMessage("Uploading...");
        dialog.setCancelable(false);

        image_show = findViewById(R.id.image_show);
        // A horizontal strip that shows the album selection through Image_show_adapter.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        image_show.setLayoutManager(mLayoutManager);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView login_toolbar = findViewById(R.id.login_toolbar_text);

        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("Add Story");
        // This toolbar text acts as the Post button. Its click listener below runs validation and
        // starts the upload.
        login_toolbar.setText("Post");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pick_img_vid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectVideo();
            }
        });
        login_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured on the main thread before a task starts, because doInBackground reads
                // comment_Str as a field rather than from the view. Text made only of spaces is
                // not empty and passes the check.
                comment_Str = comment_value.getText().toString();
                if (comment_Str.equals("")) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(comment_value, InputMethodManager.SHOW_IMPLICIT);
                    Snackbar snackbar = Snackbar.make(add_event_layout, "Please add some description.", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(Color.RED);
                    snackbar.show();
                } else {
                    // upload_type is still "select" only if no pick has succeeded yet, so this
                    // branch blocks a post with no media.
                    if (upload_type.equalsIgnoreCase("") || upload_type.equals("select")) {
                        Snackbar snackbar = Snackbar.make(add_event_layout, "Please select photo or video for add event.", Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        sbView.setBackgroundColor(Color.RED);
                        snackbar.show();
                    } else {
                        // gallery is "gallery" after an album pick (request 2000) until a photo or
                        // video replaces it. Post then runs the per-image chain from index count,
                        // which a new pick sets to 0 and a failed upload leaves at that image;
                        // otherwise it sends a single request.
                        if(gallery.equalsIgnoreCase("gallery")){
                            new add_event_gall().execute(images.get(count).path);
                        }else{
                            // Sends one request holding either the video with its thumbnail, or
                            // the current bm as the image.
                            new add_event().execute();
                        }

                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // The album result is handled before the switch, which has no case for 2000. A successful
        // pick replaces the whole selection, resets count so the chain starts at the first image,
        // and hides the single preview.
        if(requestCode==2000&&resultCode==RESULT_OK&&imageReturnedIntent!=null){
            images = imageReturnedIntent.getParcelableArrayListExtra("images");
            StringBuffer stringBuffer = new StringBuffer();
            int l=images.size();
            for (int i = 0; i < l; i++) {
                stringBuffer.append(images.get(i).path + "\n");
            }
            Image_show_adapter adapter = new  Image_show_adapter(images, Add_event.this);
            image_show.setAdapter(adapter);
            upload_type="Image";
            gallery="gallery";
            count=0;
            image_shoe_rv.setVisibility(View.GONE);
        }
        switch (requestCode) {
            // ACTION_IMAGE_CAPTURE is started without EXTRA_OUTPUT, so the camera returns only a
            // small bitmap in the "data" extra, which onCaptureImageResult reads.
            case 0:
                if (resultCode == RESULT_OK) {
                    // If reading the photo throws, the earlier choice stays as it was.
                    try{
                        onCaptureImageResult(imageReturnedIntent);
                        image_shoe_rv.setVisibility(View.VISIBLE);
                        upload_type="Image";
                        // "camra" sends Post to the single-request task, even if an album was
                        // picked earlier.
                        gallery="camra";
                    }catch (Exception e){}
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {

                    // This list is local and shadows the field, so this branch leaves images,
                    // gallery and count as they were. It only fills the strip and marks the type
                    // as Image.
                    ArrayList<Image> images = imageReturnedIntent.getParcelableArrayListExtra("images");
                    StringBuffer stringBuffer = new StringBuffer();
                    int l=images.size();
                    for (int i = 0; i < l; i++) {
                        stringBuffer.append(images.get(i).path + "\n");
                    }
                    Image_show_adapter adapter = new  Image_show_adapter(images, Add_event.this);
                    image_show.setAdapter(adapter);
                    image_shoe_rv.setVisibility(View.VISIBLE);
                    upload_type="Image";
                }
                break;
            case CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    upload_type="Video";
                    gallery="camra";
                    // A recorder that returns no intent or no data has written to fileUri.
                    Uri vidUriLocalInternal = imageReturnedIntent != null && imageReturnedIntent.getData() != null ? imageReturnedIntent.getData() : fileUri;
                    // The path is resolved through the media store for a content Uri, and falls
                    // back to the Uri's own path when the query returns no cursor.
                    mUri = getRealPathFromURI(this, vidUriLocalInternal, "VIDEO");
                    // createVideoThumbnail returns null when it cannot read the file. The tasks
                    // then leave out the thumbnail part because they check bm for null.
                    bm=ThumbnailUtils.createVideoThumbnail(mUri, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    show_image.setImageBitmap(bm);
                    image_shoe_rv.setVisibility(View.VISIBLE);
                    Toast.makeText(this, "Video saved to:" + vidUriLocalInternal, Toast.LENGTH_LONG).show();
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "User cancelled the video capture.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Video capture failed.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * Decodes a Base64 string into a new cache file named "ABC" plus the current millis and
     * ".png". Together with bitmapToString it turns a Bitmap into an uploadable file: Bitmap to
     * PNG bytes, to Base64 text, and back to the same bytes on disk. The file is returned even
     * when the write fails, so it may be empty.
     */
    private File convertStringToByteToFile(String encodedB64String) {
        File file_image = new File(
                getApplicationContext().getCacheDir(),
                "ABC" + System.currentTimeMillis() + ".png");
        try {
            file_image.createNewFile();
            FileOutputStream fos = new FileOutputStream(file_image);
            byte[] encodeByte = Base64.decode(encodedB64String, Base64.DEFAULT);
            fos.write(encodeByte);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file_image;
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect. The output uses
     * Base64.DEFAULT, which convertStringToByteToFile decodes with the same flag.
     */
    private String bitmapToString(Bitmap in) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String encodedImage = null;
        in.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        encodedImage = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Resolves the picked Uri to a file path, reads its EXIF orientation, decodes a downsampled
     * copy and rotates it for display. A null intent only logs. Orientations other than 90, 180
     * and 270, including the mirrored ones, leave rotate at 0.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap correctBmp = null;
        if (data == null) {
            Log.e("sfd", "A");
        } else {
            Uri selectedImageUri = data.getData();
            String[] projection = {MediaStore.MediaColumns.DATA};

            Cursor cursor = managedQuery(selectedImageUri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();

            String selectedImagePath = cursor.getString(column_index);
            try {
                ExifInterface ei = new ExifInterface(selectedImagePath);
                // We have to take care of auto rotation in Android mobiles
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int rotate = 0;
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                }

                // Create new matrix rotated by the EXIF orientation
                Matrix mat = new Matrix();
                mat.postRotate(rotate);
                // Downsample the image while both sides stay at least 200px

                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(selectedImagePath, options);

                // inSampleSize doubles while halving once more would keep both sides at least
                // 200px. For 1600x1200: at scale 1 the halves are 800x600 and at scale 2 they are
                // 400x300, both still large enough. At scale 4 the halves are 200x150, so the loop
                // stops and the image decodes at 400x300.
                int scale = 1;
                while (options.outWidth / scale / 2 >= 200
                        && options.outHeight / scale / 2 >= 200) {
                    scale *= 2;
                }
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                bm = BitmapFactory.decodeFile(selectedImagePath, options);
                correctBmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mat, true);

            } catch (IOException e) {
                Log.w("TAG", "-- Error in setting image");
            } catch (OutOfMemoryError oom) {
                Log.w("TAG", "-- OOM Error in setting image");
            }
            // When decoding or rotating fails, correctBmp is still null, and the preview is
            // cleared instead of keeping an old image.
            show_image.setImageBitmap(correctBmp);
        }
    }

    /**
     * A null intent or a missing "data" extra throws here, and the caller's catch in case 0
     * swallows it, so the previous choice is kept.
     */
    private void onCaptureImageResult(Intent data) {
        bm = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // A JPEG copy at quality 90 is written to the root of external storage under a
        // millis-based name. The upload tasks re-encode bm and do not read this file.
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;

        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        show_image.setImageBitmap(bm);
    }

    /**
     * Shows the pick dialog. iv_help opens the album picker (request 2000), iv_recorded_list opens
     * the video recorder (request 200), and iv_record_from_camera opens the photo camera (request
     * 0). Each choice dismisses the dialog before starting its activity.
     */
    public void selectVideo(){
        final Dialog dialog = new Dialog(Add_event.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        // set the custom dialog components - text, image and button
        ImageView iv_dialog_record_list = dialog.findViewById(R.id.iv_recorded_list);
        ImageView iv_dialog_record_camera = dialog.findViewById(R.id.iv_record_from_camera);
        ImageView iv_close_dialog = dialog.findViewById(R.id.iv_close);
        ImageView iv_help = dialog.findViewById(R.id.iv_help);
        TextView tv_project_title = dialog.findViewById(R.id.tv_project_title);
        TextView tv_time_insecs = dialog.findViewById(R.id.tv_time_insecs);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(Add_event.this, AlbumSelectActivity.class);
                intent.putExtra("limit", 1000000);
                startActivityForResult(intent, 2000);

            }
        });
        iv_dialog_record_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent =
                        new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // fileUri is set before the launch so that onActivityResult can fall back to it
                // when the recorder returns no data Uri.
                fileUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // set the video image quality to high
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // EXTRA_DURATION_LIMIT is in seconds, so recordings are capped at 30 seconds.
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,30);
                startActivityForResult(intent,
                        CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
            }
        });
        iv_dialog_record_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // If no camera app handles the intent, startActivityForResult throws, the
                // exception is swallowed, and the tap does nothing.
                try{
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 0);
                }catch (Exception e){}

            }
        });
        dialog.show();
    }

    private static Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Builds a path of the form MyCameraVideo/VID_yyyyMMdd_HHmmss.mp4 under the external storage
     * root, creating the folder first if needed. It returns null if the folder cannot be created
     * or if type is not MEDIA_TYPE_VIDEO. Two recordings started within the same second get the
     * same path.
     */
    private static File getOutputMediaFile(int type) {
        // create a File object for the parent directory
        File mediaStorageDir = null;
        String root = Environment.getExternalStorageDirectory().toString();
        mediaStorageDir = new File(root + "/MyCameraVideo");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraVideo", "Failed to create directory MyCameraVideo.");
                return null;
            }
        }
        Date date = new Date();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date.getTime());
        File mediaFile = null;
        if (type == MEDIA_TYPE_VIDEO) {
            mediaFile =
                    new File(mediaStorageDir.getPath() + File.separator + "VID_"
                            + timeStamp + ".mp4");
        }
        return mediaFile;
    }

    /**
     * Maps a content Uri to a file path through the media store's DATA column. An empty cursor
     * makes getString throw, and the catch turns that into a null result.
     */
    public static String getRealPathFromURI(Context context, Uri contentURI, String type) {
        String result = null;
        try {
            Cursor cursor = context.getContentResolver().query(contentURI, null, null, null, null);
            if (cursor == null) {
                result = contentURI.getPath();
                Log.d("TAG", "result******************" + result);
            } else {
                cursor.moveToFirst();
                int idx = 0;

                // For any other type idx stays 0, and the first column is read. If the DATA column
                // is missing, getColumnIndex gives -1, and null is returned after the cursor is
                // closed.
                if (type.equalsIgnoreCase("IMAGE"))
                    idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                else if (type.equalsIgnoreCase("VIDEO"))
                    idx = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
                else if (type.equalsIgnoreCase("AUDIO"))
                    idx = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
                if (idx >= 0) result = cursor.getString(idx);

                Log.d("TAG", "result*************else*****" + result);

                cursor.close();
            }

        } catch (Exception e) {
            Log.e("TAG", "Exception ", e);
        }


        return result;
    }
    /**
     * Sends one multipart request built from the current fields and reports the server's answer on
     * the main thread.
     */
    private class add_event extends AsyncTask<String,String,String> {
        HttpClient httpclient;
        HttpResponse response;
        HttpPost httppost;
        ProgressDialog p;
        String data;
        File file;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            dialog.setMessage("Uploading...");
        }

        @Override
        protected String doInBackground(String... params) {
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun","start");
            // For a video, the optional thumbnail goes in the "thumbnail" part and the video file
            // itself goes in "StoryImage". new File(mUri) needs mUri to be non-null.
            if(upload_type.equalsIgnoreCase("video")){
                if (bm != null) {

                    File file = convertStringToByteToFile(bitmapToString(bm));
                    FileBody bin1 = new FileBody(file);
                    Log.e("TOken", bin1 + "");
                    reqEntity.addPart("thumbnail", bin1);
                }
                FileBody filebodyVideo = new FileBody(new File(mUri));
                reqEntity.addPart("StoryImage", filebodyVideo);

            }else{
                int l = images.size();
                for (int i = 0; i < l; i++) {
                    Uri imageUri = Uri.parse("file://" + images.get(i).path);
                    try {
                        InputStream imageStream = getContentResolver().openInputStream(imageUri);
                        BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // With no bitmap, the request carries only the text parts below.
                if (bm != null) {

                    File file = convertStringToByteToFile(bitmapToString(bm));
                    FileBody bin1 = new FileBody(file);
                    Log.e("TOken", bin1 + "");
                    reqEntity.addPart("StoryImage", bin1);
                }
            }

            try {

                reqEntity.addPart("EventId", new StringBody(Event_id));
                reqEntity.addPart("TeacherId", new StringBody(Teacher_id));
                reqEntity.addPart("StoryTitle", new StringBody(EVENT_TITLE));
                reqEntity.addPart("StoryDescription", new StringBody(comment_Str));
                reqEntity.addPart("UploadType", new StringBody(upload_type));
                // Any login type other than exactly "Teacher", including an empty one, is sent as
                // Student.
                if (LoginType.equals("Teacher")) {
                    reqEntity.addPart("CreatedBy", new StringBody("Teacher"));
                } else {
                    reqEntity.addPart("CreatedBy", new StringBody("Student"));
                }

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try {
                // A new client is made for each request, and its connections are shut down after
                // the response is read.
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.Add_Story);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                int code = response.getStatusLine().getStatusCode();
                // Only a 200 status reads the body. Any other status, or an exception, leaves data
                // null, and onPostExecute then reports the request as failed.
                if(code == 200){
                    Log.e("data"," 0response");
                    HttpEntity entity = response.getEntity();
                    data = EntityUtils.toString(entity);

                    Log.e("jsondata", "EVent " + data.toString());

                }else{
                    Log.e("data"," 0else");
                }
                httpclient.getConnectionManager().shutdown();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("responseee" + s);

            dialog.dismiss();

            try {
                // data holds the same value as s. If it is null, the parse throws and a toast says
                // the upload failed; the dialog was already closed above.
                final JSONObject jObj = new JSONObject(data);
                // "t", in any letter case, marks success. The alert cannot be cancelled, so
                // leaving it requires pressing OK, which sets the flag and closes the activity.
                if (jObj.getString("response").equalsIgnoreCase("t")) {
                    count++;
                    final AlertDialog alertDialog = new AlertDialog.Builder(Add_event.this).create();
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resume_addevent = true;
                            finish();
                        }
                    });
                    alertDialog.show();
                } else {
                    // On a server-side refusal the alert shows the server's message, and the
                    // activity stays open so the user can post again.
                    final AlertDialog alertDialog = new AlertDialog.Builder(Add_event.this).create();
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
            } catch (Exception e) {
                Log.e("Exception", "" + e);
                Toast.makeText(Add_event.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Index in images of the next album image to send. It is reset to 0 on each album pick,
     * advanced only after a "t" response, and also increases after a successful single request.
     */
    int count=0;
    /**
     * The album selection. It starts empty and is replaced only by a request-2000 result.
     */
    ArrayList<Image> images= new ArrayList<>();
    /**
     * Either "gallery" or "camra". Post reads it to choose between the chained per-image task and
     * the single-request task.
     */
    String gallery="camra";
    /**
     * Sends the album image at params[0] in one request, then starts the next image from
     * onPostExecute. Because each task starts only after the previous one finishes, the requests
     * run strictly one after another. For three images the dialog shows 0/3, then 1/3, then 2/3,
     * and the final alert follows the third "t" response.
     */
    private class add_event_gall extends AsyncTask<String,String,String> {
        HttpClient httpclient;
        HttpResponse response;
        HttpPost httppost;
        ProgressDialog p;
        String data;
        File file;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Uploading..."+count+"/"+images.size());
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun","start");
            if(upload_type.equalsIgnoreCase("video")){
                if (bm != null) {

                    File file = convertStringToByteToFile(bitmapToString(bm));
                    FileBody bin1 = new FileBody(file);
                    Log.e("TOken", bin1 + "");
                    reqEntity.addPart("thumbnail", bin1);
                }
                FileBody filebodyVideo = new FileBody(new File(mUri));
                reqEntity.addPart("StoryImage", filebodyVideo);

            }else{

                String yourURL = params[0];
                Uri imageUri = Uri.parse("file://" + yourURL);
                try {
                    InputStream imageStream = getContentResolver().openInputStream(imageUri);
                    // bm is replaced with each album image, so after the chain it holds the last
                    // image sent.
                    bm = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                } catch (IOException e1) {
                    // A file that can't be read sends no image rather than the previous one.
                    bm = null;
                    e1.printStackTrace();
                }
                if (bm != null) {

                    File file = convertStringToByteToFile(bitmapToString(bm));
                    FileBody bin1 = new FileBody(file);
                    Log.e("TOken", bin1 + "");
                    reqEntity.addPart("StoryImage", bin1);
                }
            }

            try {

                // Every request in the chain repeats the same text parts, so each image is sent
                // with the full title and description.
                reqEntity.addPart("EventId", new StringBody(Event_id));
                reqEntity.addPart("TeacherId", new StringBody(Teacher_id));
                reqEntity.addPart("StoryTitle", new StringBody(EVENT_TITLE));
                reqEntity.addPart("StoryDescription", new StringBody(comment_Str));
                reqEntity.addPart("UploadType", new StringBody(upload_type));
                if (LoginType.equals("Teacher")) {
                    reqEntity.addPart("CreatedBy", new StringBody("Teacher"));
                } else {
                    reqEntity.addPart("CreatedBy", new StringBody("Student"));
                }

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.Add_Story);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                int code = response.getStatusLine().getStatusCode();
                if(code == 200){
                    Log.e("data"," 0response");
                    HttpEntity entity = response.getEntity();
                    data = EntityUtils.toString(entity);

                    Log.e("jsondata", "EVent " + data.toString());

                }else{
                    Log.e("data"," 0else");
                }
                httpclient.getConnectionManager().shutdown();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("responseee" + s);



            try {
                final JSONObject jObj = new JSONObject(data);
                if (jObj.getString("response").equalsIgnoreCase("t")) {
                    // count < size - 1 means more images remain. The dialog stays shown, and the
                    // next task reads count after it has been advanced here.
                    if(count<images.size()-1){
                        count++;
                        dialog.setMessage("Uploading..."+count+"/"+images.size());
                        new add_event_gall().execute(images.get(count).path);
                    }else{
                        dialog.dismiss();
                        final AlertDialog alertDialog = new AlertDialog.Builder(Add_event.this).create();
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage(jObj.getString("message"));
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resume_addevent = true;
                                finish();
                            }
                        });
                        alertDialog.show();
                    }

                } else {
                    // A refusal stops the chain here: the dialog closes and the activity stays
                    // open.
                    dialog.dismiss();
                    final AlertDialog alertDialog = new AlertDialog.Builder(Add_event.this).create();
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
            } catch (Exception e) {
                // This also covers a null data value from a non-200 status or a network error. The
                // chain stops, and count still points at the image that failed.
                dialog.dismiss();
                Log.e("Exception", "" + e);
                Toast.makeText(Add_event.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * On API 23 and above, asks for external storage write access with request code 1 when it is
     * not granted yet, and returns false until it is granted. Below API 23 it returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }
    /**
     * Treats every request code alike, since this class asks for only one permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);

        // A denial asks again at once while the system still shows the prompt; once the user has
        // chosen not to be asked again, it stops. An empty result array, as from an interrupted
        // request, does nothing.
        if(grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])){
            isStoragePermissionGranted();
        }
    }
}

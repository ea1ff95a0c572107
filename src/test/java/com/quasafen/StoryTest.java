/*
 * Covers the story side of the app: MainActivity's story tab with its event grid,
 * Full_story_detail listing one event's stories with download buttons, and Add_event posting
 * stories from the album picker, the camera or the video recorder. Tests reach each screen by
 * chaining real taps: home, the story tab, the Sports Day tile, then upload. They stand in for
 * pickers and cameras by handing fabricated result intents to receiveResult. Checks look at the
 * backend's stored stories, the dialogs shown and list sizes. Lists fill after their requests
 * return, so tests wait for an adapter or an item count rather than reading them at once.
 */
package com.quasafen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.quasafen.Adapter_package.Full_event_detail_adapter;
import com.quasafen.Untily.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events, an event's stories with downloads, adding a story; and the rules they rest on. */
public class StoryTest extends AppTestBase {

    @Test
    public void storyTabShowsEventGridAndRefreshesStoredAccount() throws Exception {
        MainActivity main = home("Teacher");
        // Removing the stored class and TeacherId before the tab loads means their return shows
        // the tab's account check writes them again, now with the server's class name "Rainbow
        // Class".
        prefs().edit().remove("Assigned_class").remove("TeacherId").commit();
        RecyclerView grid = stories(main).story_recylcer_view;
        // Four event tiles laid out in a two-column grid.
        assertEquals(4, count(grid));
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(shows(row(grid, 0), "Music Morning"));
        waitFor(() -> prefs().getString("TeacherId", "").equals("201")
                && prefs().getString("Assigned_class", "").contains("Rainbow Class"));
    }

    @Test
    public void removedUserIsSignedOutByAccountCheck() throws Exception {
        MainActivity main = home("Teacher");
        // Deleting the signed-in user on the backend makes the account check run by the story tab
        // fail.
        backend.store.removeUser("1001");
        tap(main, R.id.bottom_story);
        waitFor(() -> accountDialog() != null);
        AlertDialog check = accountDialog();
        assertEquals("Your account is no longer active. Please sign in again.", shadowOf(check).getMessage().toString());
        // Confirming the dialog returns to the role choice, finishes MainActivity and clears the
        // local session.
        check.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(main, login_type.class);
        assertTrue(main.isFinishing());
        assertFalse(new SessionManager(main).isLoggedIn());
        assertFalse(backend.store.users.get(0).has("Token"));
    }

    @Test
    public void eventTapShowsImageAndVideoStoriesAndDownloadsThem() throws Exception {
        // Sports Day's first story is a video and its second an image, and only the video row
        // shows the play overlay.
        RecyclerView list = sportsDay().get().Reycleevent_story;
        View video = row(list, 0), image = row(list, 1);
        assertEquals(View.VISIBLE, video.findViewById(R.id.play_video).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.play_video).getVisibility());
        // Both target files are deleted first, so a leftover from another test cannot satisfy the
        // length checks.
        File jpg = new File(Environment.getExternalStorageDirectory(), "downloadedfile.jpg");
        File mp4 = new File(Environment.getExternalStorageDirectory(), "downloadedfile.mp4");
        jpg.delete();
        mp4.delete();
        image.findViewById(R.id.download_file).performClick();
        // pDialog is a static on the adapter and shared by every row; waiting for it to hide after
        // each click keeps the two downloads one at a time.
        waitFor(() -> !Full_event_detail_adapter.pDialog.isShowing());
        video.findViewById(R.id.download_file).performClick();
        waitFor(() -> !Full_event_detail_adapter.pDialog.isShowing());
        // Only a non-empty file is required; its content is not checked.
        assertTrue(jpg.length() > 0);
        assertTrue(mp4.length() > 0);
    }

    @Test
    public void teacherAddsAlbumImagesAsStoriesAndListReloads() throws Exception {
        // resume_addevent is a static that outlives earlier tests, so it is reset before this flow
        // starts.
        Add_event.resume_addevent = false;
        ActivityController<Full_story_detail> detail = sportsDay();
        // Storage permission is granted before Add_event opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(detail.get(), R.id.upload_story);
        Add_event add = next(detail.get(), Add_event.class);
        tap(add, R.id.pick_img_vid);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_help).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(AlbumSelectActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<Image> images = new ArrayList<>();
        // Two real 8x8 PNG files are written to the cache, so the picked paths point at readable
        // images.
        for (String name : new String[]{"medal.png", "podium.png"}) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
            images.add(new Image(f.getPath()));
        }
        // The selector's result arrives as an "images" parcelable list of Image, the extra
        // AlbumSelectActivity returns.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
        type(add, R.id.comment_value, "Medal time");
        tap(add, R.id.login_toolbar_text);
        waitFor(() -> "Your story has been added".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(add::isFinishing);
        // Each picked image becomes its own story, so exactly two stored stories carry this
        // description.
        int added = 0;
        for (JSONObject s : backend.store.stories) if (s.getString("StoryDescription").equals("Medal time")) added++;
        assertEquals(2, added);
        // Pausing and resuming the detail screen triggers its reload, and the list grows from the
        // two loaded stories to four.
        detail.pause().resume();
        waitFor(() -> count(detail.get().Reycleevent_story) == 4);
    }

    @Test
    public void teacherAddsCameraPhotoAsOneStory() throws Exception {
        ActivityController<Full_story_detail> detail = sportsDay();
        tap(detail.get(), R.id.upload_story);
        Add_event add = next(detail.get(), Add_event.class);
        tap(add, R.id.pick_img_vid);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_record_from_camera).performClick();
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries only a small Bitmap under "data", and it is posted as a single
        // story of type Image.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        type(add, R.id.comment_value, "Finish line");
        tap(add, R.id.login_toolbar_text);
        dialogSays("Your story has been added");
        // The newest stored story is the last one in the backend's list.
        JSONObject story = backend.store.stories.get(backend.store.stories.size() - 1);
        assertEquals("Finish line", story.getString("StoryDescription"));
        assertEquals("Image", story.getString("UploadType"));
    }

    @Test
    public void addEventRefusesMissingDescriptionAndMissingMedia() throws Exception {
        // Built directly, with no text and no media; each refusal appears as text in the window,
        // the description first, and no alert dialog opens.
        Add_event add = Robolectric.buildActivity(Add_event.class).setup().get();
        tap(add, R.id.login_toolbar_text);
        waitFor(() -> shows(add.getWindow().getDecorView(), "Please add some description."));
        type(add, R.id.comment_value, "Medal time");
        tap(add, R.id.login_toolbar_text);
        waitFor(() -> shows(add.getWindow().getDecorView(), "Please select photo or video for add event."));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rebuiltStoryTabKeepsOneTilePerEvent() throws Exception {
        MainActivity main = home("Teacher");
        Story_fragment f = stories(main);
        // The first adapter is kept so the wait below can tell a newly set adapter apart by
        // identity.
        RecyclerView.Adapter first = f.story_recylcer_view.getAdapter();
        rebuildView(main);
        waitFor(() -> f.story_recylcer_view.getAdapter() != null && f.story_recylcer_view.getAdapter() != first);
        // After the rebuild the grid still holds four tiles, one per event, rather than repeating
        // them.
        assertEquals(4, count(f.story_recylcer_view));
    }

    @Test
    public void failedLoadsHideProgressAndSaySo() throws Exception {
        MainActivity main = home("Teacher");
        // With the backend stopped the tab's request fails; the adapter is still set, so waiting
        // for it marks the end of the load.
        backend.stop();
        tap(main, R.id.bottom_story);
        Story_fragment f = (Story_fragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        waitFor(() -> f.story_recylcer_view.getAdapter() != null);
        saysFailed();
        assertEquals(View.GONE, f.progress_bar.getVisibility());
        Full_story_detail detail = Robolectric.buildActivity(Full_story_detail.class).setup().get();
        waitFor(() -> detail.Reycleevent_story.getAdapter() != null);
        // A detail screen built with no backend also ends with its loading indicator hidden.
        assertEquals(View.GONE, detail.progress_loading.getVisibility());
    }

    @Test
    public void recordedVideoAfterAlbumPickIsOneStoryFromTheOutputFile() throws Exception {
        Add_event add = addStory();
        // Two album images are picked first, then a recording; the recording replaces that
        // selection and yields a single video story.
        pickAlbum(add, png("medal.png"), png("podium.png"));
        tap(add, R.id.pick_img_vid);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_recorded_list).performClick();
        Intent recorder = shadowOf(add).getNextStartedActivityForResult().intent;
        // The recorder intent's EXTRA_OUTPUT names the file the app reads back, so the test writes
        // bytes there itself and reports success with no data intent.
        File video = new File(((android.net.Uri) recorder.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        shadowOf(add).receiveResult(recorder, Activity.RESULT_OK, null);
        int before = backend.store.stories.size();
        type(add, R.id.comment_value, "Relay race");
        tap(add, R.id.login_toolbar_text);
        dialogSays("Your story has been added");
        assertEquals(before + 1, backend.store.stories.size());
        // The one new story sits at index before, the first slot after the earlier count.
        assertEquals("Video", backend.store.stories.get(before).getString("UploadType"));
    }

    @Test
    public void albumPostedAgainAfterARefusalGoesOnFromTheRefusedImage() throws Exception {
        Add_event add = addStory();
        String medal = png("medal.png");
        // The second path is in the cache but is never written by this test, so it cannot be read.
        pickAlbum(add, medal, new File(new File(medal).getParent(), "removed.png").getPath());
        int before = backend.store.stories.size();
        type(add, R.id.comment_value, "Medal time");
        tap(add, R.id.login_toolbar_text);
        // The first post stores the medal story and is refused at the unreadable file.
        AlertDialog refused = dialogSays("Please choose a photo or a video");
        pressOk(refused);
        tap(add, R.id.login_toolbar_text);
        // Waiting for a different dialog object confirms the second refusal is new. The total
        // rising by only one shows the medal image was not posted again.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != refused);
        dialogSays("Please choose a photo or a video");
        assertEquals(before + 1, backend.store.stories.size());
    }

    @Test
    public void storageAccessDeniedForGoodIsNotAskedAgain() throws Exception {
        Add_event add = Robolectric.buildActivity(Add_event.class).setup().get();
        // Building Add_event asks for storage access at once, and that request is kept so it can
        // be compared by identity.
        Object asked = notNull(shadowOf(add).getLastRequestedPermission());
        add.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // The same request still being the latest shows no new permission request followed the
        // denial.
        assertSame(asked, shadowOf(add).getLastRequestedPermission());
    }

    /** Sports Day's upload entry, storage access granted: its Add_event. */
    private static Add_event addStory() throws Exception {
        ActivityController<Full_story_detail> detail = sportsDay();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(detail.get(), R.id.upload_story);
        return next(detail.get(), Add_event.class);
    }

    /** Ticks these files in the album picker. */
    private static void pickAlbum(Add_event add, String... paths) {
        tap(add, R.id.pick_img_vid);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_help).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        ArrayList<Image> images = new ArrayList<>();
        for (String path : paths) images.add(new Image(path));
        // Paths are wrapped without any check, so a path to a file that does not exist can be
        // picked too.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
    }

    /** A small picture in the app's cache; returns its path. */
    private static String png(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getPath();
    }

    /**
     * Returns the fragment in main_container once its grid has an adapter; the cast fails if
     * another fragment sits there.
     */
    private static Story_fragment stories(MainActivity main) throws Exception {
        tap(main, R.id.bottom_story);
        Story_fragment f = (Story_fragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        waitFor(() -> f.story_recylcer_view.getAdapter() != null);
        return f;
    }

    /** Taps Sports Day in the story tab and brings up its Full_story_detail, stories loaded. */
    private static ActivityController<Full_story_detail> sportsDay() throws Exception {
        MainActivity main = home("Teacher");
        // Sports Day is the fourth tile, and tapping it stores EVENT_ID "21" before the detail
        // screen starts.
        row(stories(main).story_recylcer_view, 3).performClick();
        assertEquals("21", prefs().getString("EVENT_ID", ""));
        // The detail screen is built from the intent MainActivity started, and the controller is
        // returned so tests can pause and resume it.
        ActivityController<Full_story_detail> c = Robolectric.buildActivity(Full_story_detail.class,
                notNull(shadowOf(main).getNextStartedActivity())).setup();
        waitFor(() -> c.get().Reycleevent_story.getAdapter() != null);
        assertEquals(2, count(c.get().Reycleevent_story));
        return c;
    }

    /**
     * Picks the first shown AlertDialog that is neither a ProgressDialog nor cancelable, so
     * neither the loading dialog nor an ordinary message is taken for the account dialog.
     */
    private static AlertDialog accountDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && !shadowOf(d).isCancelable()) return (AlertDialog) d;
        }
        return null;
    }

    /**
     * Returns -1 rather than 0 when no adapter is set, so a count check cannot mistake an unloaded
     * list for an empty one.
     */
    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }
}

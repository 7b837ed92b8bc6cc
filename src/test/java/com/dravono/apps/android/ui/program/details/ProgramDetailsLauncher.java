/*
 * Runs as a Robolectric test with native graphics, so the activity is actually laid out and drawn.
 * launch turns one JSON object into a ProgramSummaryItem field by field and starts the activity
 * with it as an extra. It then lets the main looper run, walks the decor view to print each
 * visible non-empty text, and renders the same view into a bitmap saved as PNG.
 */
package com.dravono.apps.android.ui.program.details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravono.apps.core.data.model.general.Discussion;
import com.dravono.apps.core.ui.adapter.tags.TextTag;
import com.dravono.apps.core.ui.adapter.vh.VideoStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.threeten.bp.ZonedDateTime;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts ProgramDetailsActivity with the program of example/program.json, or of the file given as
 * -Dprogram=FILE, prints the texts on screen and writes the window to target/program-details.png:
 * mvn test -Dtest=ProgramDetailsLauncher [-Dprogram=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ProgramDetailsLauncher {

    @Test
    public void launch() throws Exception {
        // The path is resolved against the working directory; a missing file or malformed JSON
        // fails the test.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("program", "example/program.json")))));
        List<TextTag> tags = new ArrayList<>();
        JSONArray tagArray = json.getJSONArray("tags");
        for (int i = 0; i < tagArray.length(); i++) {
            tags.add(new TextTag(tagArray.getString(i)));
        }
        List<VideoStream> streams = new ArrayList<>();
        JSONArray streamArray = json.getJSONArray("videoStreams");
        for (int i = 0; i < streamArray.length(); i++) {
            streams.add(new VideoStream(streamArray.getString(i)));
        }
        // A missing required key throws JSONException. imageUrl may be null, place and type may be
        // absent, and the discussion flag only decides whether an empty Discussion is attached.
        // Times must parse as ISO zoned date-times.
        ProgramSummaryItem program = new ProgramSummaryItem(
                json.getString("title"), json.isNull("imageUrl") ? null : json.getString("imageUrl"),
                ZonedDateTime.parse(json.getString("startTime")), ZonedDateTime.parse(json.getString("endTime")),
                json.optString("place"), json.optString("type"), tags, json.getInt("capacity"), json.getInt("attendeeCount"),
                json.getBoolean("registered"), json.getBoolean("canRegister"), json.getBoolean("live"),
                json.getBoolean("discussion") ? new Discussion() : null, streams
        );
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramDetailsActivity.class)
                .putExtra(ProgramDetailsActivity.EXTRA_PROGRAM, program);
        ProgramDetailsActivity activity = Robolectric.buildActivity(ProgramDetailsActivity.class, intent).setup().get();
        // Runs tasks due within two seconds of looper time, so delayed posts from setup are
        // applied before the capture.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        View window = activity.getWindow().getDecorView();
        printTexts(window);
        // Width and height come from the finished layout; a zero size would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so the target directory must already
        // exist.
        try (FileOutputStream png = new FileOutputStream("target/program-details.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private static void printTexts(View view) {
        // A hidden view skips its whole subtree, since a child of a parent that is not visible is
        // not shown either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Checks under Robolectric that binding a VideoSectionItem to a VideoSectionViewHolder sets the
 * player's title, colour and first stream, and that the VideoView's prepared, completion and error
 * callbacks reach the section listener. setUp builds a fresh holder for each test and keeps the
 * player's first two children. Each test then binds through bind and reads the result back from
 * the VideoView shadow and the events list.
 */
package com.dravono.apps.android.ui.program.details.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dravono.apps.android.digitalweek.R;
import com.dravono.apps.android.ui.program.details.VideoSectionItem;
import com.dravono.apps.core.ui.adapter.vh.VideoStream;
import com.dravono.apps.core.ui.base.Coloring;
import com.dravono.apps.feature.videos.base.PlayerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoSectionViewHolderTest {
    /**
     * Callback names are recorded in arrival order by the listener given to the factory. Errors
     * record only the what code, so onError(1, 0) gives "error 1".
     */
    private final List<String> events = new ArrayList<>();
    private VideoSectionViewHolder holder;
    private VideoView video;
    private TextView title;

    @Before
    public void setUp() {
        holder = VideoSectionViewHolder.FACTORY.create(new FrameLayout(RuntimeEnvironment.getApplication()),
                new VideoSectionViewHolder.VideoSectionListener() {
            public void onPrepared() {
                events.add("prepared");
            }

            public void onCompleted() {
                events.add("completed");
            }

            public void onError(int what, int extra) {
                events.add("error " + what);
            }
        });
        PlayerView player = holder.itemView.findViewById(R.id.playerView);
        // Relies on the PlayerView layout placing the VideoView at child 0 and the title TextView
        // at child 1; a change in that order breaks these casts.
        video = (VideoView) player.getChildAt(0);
        title = (TextView) player.getChildAt(1);
    }

    private void bind(VideoStream... streams) {
        // Every test binds the title "Keynote" with Color.BLUE as the first colour, which
        // noStreamBindsNothingButListenerAndColouring expects as the title's text colour.
        holder.bind(new VideoSectionItem(Arrays.asList(streams), "Keynote"), new Coloring(Color.BLUE, Color.RED));
    }

    @Test
    public void bindingShowsTitleAndFirstStream() {
        bind(new VideoStream("https://v/1.mp4"), new VideoStream("https://v/2.mp4"));
        assertEquals("Keynote", title.getText().toString());
        // Only the first of the two streams reaches the video view.
        assertEquals("https://v/1.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void noStreamBindsNothingButListenerAndColouring() {
        bind();
        // With no streams neither a URI nor the title is set, yet the colour and the completion
        // listener are still applied.
        assertNull(shadowOf(video).getVideoURIString());
        assertEquals("", title.getText().toString());
        assertEquals(Color.BLUE, title.getCurrentTextColor());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(Arrays.asList("completed"), events);
    }

    @Test
    public void playerEventsReachListener() {
        bind(new VideoStream("https://v/1.mp4"));
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertEquals(Arrays.asList("prepared", "error 1"), events);
    }
}

/*
 * Tests ProgramSummaryViewHolder by binding hand-built ProgramSummaryItems into a holder made by
 * its FACTORY. It then reads the visibility, text and colour of views found by id, and records
 * what reaches the listener. RxJava's computation scheduler is replaced by a TestScheduler, so the
 * holder's timed refresh moves only when a test advances it. tick then idles the main looper,
 * where the refreshed state lands. Every bind unbinds first, and tearDown unbinds before resetting
 * the Rx plugins.
 */
package com.dravono.apps.android.ui.program.details.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.drawable.DrawableIds;
import com.dravono.apps.android.digitalweek.R;
import com.dravono.apps.android.ui.program.details.ProgramSummaryItem;
import com.dravono.apps.core.data.model.general.Discussion;
import com.dravono.apps.core.ui.adapter.tags.TextTag;
import com.dravono.apps.core.ui.adapter.vh.VideoStream;
import com.dravono.apps.core.ui.base.Coloring;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

@RunWith(RobolectricTestRunner.class)
public class ProgramSummaryViewHolderTest {
    private static final int V = View.VISIBLE, G = View.GONE;
    private final TestScheduler timer = new TestScheduler();
    private final Coloring coloring = new Coloring(Color.BLUE, Color.MAGENTA);
    private final Discussion discussion = new Discussion();
    private final VideoStream stream = new VideoStream("https://v/1.m3u8");
    private final ZonedDateTime now = ZonedDateTime.now();
    /**
     * The overridden canRegister reads this at tap time, so a test can flip it after binding.
     */
    private boolean canRegister = true;
    private int registers;
    /**
     * Null until onDiscussionClicked fires, then its three arguments in order.
     */
    private List<Object> discussed;
    private ProgramSummaryViewHolder holder;

    @Before
    public void setUp() {
        // Installed before the holder is built, so every lookup of the computation scheduler gets
        // the test scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(s -> timer);
        holder = ProgramSummaryViewHolder.FACTORY.create(new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.Theme_MaterialComponents_Light_NoActionBar)), new ProgramSummaryViewHolder.ProgramSummaryListener() {
            public void onRegisterClicked() {
                registers++;
            }

            public void onDiscussionClicked(Discussion d, VideoStream v, String url) {
                discussed = Arrays.asList(d, v, url);
            }
        });
    }

    @After
    public void tearDown() {
        // Stops the live refresh before the scheduler handler is reset, so no timer outlives the
        // test.
        holder.unbind();
        RxJavaPlugins.reset();
    }

    private ProgramSummaryItem item(int capacity, int attendees, boolean registered, boolean live, Discussion d, List<VideoStream> streams) {
        // Defaults are the place Hall A and a one-hour slot starting a day from now.
        return item(capacity, attendees, registered, live, d, streams, "Hall A", now.plusDays(1), now.plusDays(1).plusHours(1));
    }

    private ProgramSummaryItem item(int capacity, int attendees, boolean registered, boolean live, Discussion d, List<VideoStream> streams,
                                    String place, ZonedDateTime start, ZonedDateTime end) {
        // The type is Talk only for the place Hall A and null otherwise; the fixed image URL is
        // what the discussion callback receives.
        return new ProgramSummaryItem("Keynote", "file:///k.png", start, end, place, "Hall A".equals(place) ? "Talk" : null,
                Arrays.asList(new TextTag("AI")), capacity, attendees, registered, true, live, d, streams) {
            @Override
            public boolean canRegister() {
                return canRegister;
            }
        };
    }

    private void bind(ProgramSummaryItem item) {
        // Unbinding first keeps a refresh started by the previous bind from touching the views.
        holder.unbind();
        holder.bind(item, coloring);
        // tick(0) runs whatever is due immediately, so the first state is on screen.
        tick(0);
    }

    private void tick(int seconds) {
        // Virtual time advances first and the main looper is idled second, because refreshes reach
        // the views only through the main looper.
        timer.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View v(int id) {
        return holder.itemView.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void assertVisibility(int visibility, int... ids) {
        for (int id : ids) {
            assertEquals(visibility, v(id).getVisibility());
        }
    }

    @Test
    public void showsTheCard() {
        // Built in the system default zone, so the clock times shown are exactly 10:00 and 11:30.
        ZonedDateTime start = ZonedDateTime.of(2030, 5, 6, 10, 0, 0, 0, ZoneId.systemDefault());
        bind(item(50, 48, false, false, null, null, "Hall A", start, start.plusMinutes(90)));
        assertEquals("Keynote", text(R.id.title));
        assertEquals(Color.MAGENTA, ((TextView) v(R.id.title)).getCurrentTextColor());
        // 10:00 plus 90 minutes gives an end of 11:30; the day part has the shape of
        // DATETIME_FULL.
        assertEquals("Monday 6 May 2030, 10:00 to 11:30 for 90 min", text(R.id.timeText));
        assertEquals("Hall A", text(R.id.placeText));
        assertEquals("Talk", text(R.id.typeText));
        // A capacity of 50 minus 48 attendees leaves 2 seats.
        assertEquals("2 seats left", text(R.id.limitText));
        assertEquals(1, ((RecyclerView) v(R.id.tagsRecyclerView)).getAdapter().getItemCount());
        // The two leading spaces match the output of TextIconUtils.withIcon, whose first character
        // carries the icon span.
        assertEquals("  Register", text(R.id.mainButton));
        assertVisibility(V, R.id.imageCard, R.id.placeText, R.id.typeText, R.id.limitText, R.id.mainButton);
        // With no discussion the discussion button is gone, and neither the live badge nor the
        // bookmark buttons show.
        assertVisibility(G, R.id.discussionButton, R.id.bookmarkButton, R.id.bookmarkSparkButton, R.id.liveBadge, R.id.timeLeft);
    }

    @Test
    public void registrationIsOpenWithSeatsLeftOrUnlimitedCapacity() {
        // Each case is capacity, attendees, and expected discussion-button visibility. Capacity -1
        // stays open with 5 attendees, 0 is closed, 10 with 9 attendees is open, and 10 with 10 is
        // closed.
        int[][] cases = {{-1, 5, V}, {0, 0, G}, {10, 9, V}, {10, 10, G}};
        for (int[] c : cases) {
            bind(item(c[0], c[1], false, false, discussion, null));
            // Open keeps the register layout, whose discussion button shows; closed turns to live discussion.
            assertVisibility(c[2], R.id.discussionButton);
        }
    }

    @Test
    public void liveDiscussionLayoutAgainstRegisterLayout() {
        // Registered, live, with a discussion and a stream: the main button becomes the live
        // discussion entry and the image card goes.
        bind(item(50, 10, true, true, discussion, Arrays.asList(stream)));
        assertEquals("  Live discussion", text(R.id.mainButton));
        assertVisibility(V, R.id.mainButton, R.id.bookmarkButton, R.id.bookmarkSparkButton);
        assertVisibility(G, R.id.discussionButton, R.id.imageCard);
        v(R.id.mainButton).performClick();
        // The callback gets the discussion, the first stream and the item's image URL.
        assertEquals(Arrays.asList(discussion, stream, "file:///k.png"), discussed);

        // The same item when not live returns to the register layout.
        bind(item(50, 10, true, false, discussion, Arrays.asList(stream)));
        assertVisibility(V, R.id.mainButton, R.id.discussionButton);
        assertVisibility(G, R.id.bookmarkButton, R.id.bookmarkSparkButton);
    }

    @Test
    public void mainButtonLabelsAndTap() {
        bind(item(50, 10, true, false, null, null));
        Button button = (Button) v(R.id.mainButton);
        assertEquals("  Registered", text(R.id.mainButton));
        // Registered text takes the first Coloring colour, while the title uses the second.
        assertEquals(Color.BLUE, button.getCurrentTextColor());
        bind(item(50, 10, false, false, null, null));
        assertEquals(Color.WHITE, button.getCurrentTextColor());
        // canRegister is switched after binding and the tap is ignored, so the holder checks it at
        // tap time, not at bind time.
        canRegister = false;
        button.performClick();
        assertEquals(0, registers);
        canRegister = true;
        button.performClick();
        assertEquals(1, registers);
    }

    @Test
    public void discussionButtonIgnoresTapsWithoutDiscussion() {
        bind(item(50, 10, false, false, null, null));
        v(R.id.discussionButton).performClick();
        assertNull(discussed);
        bind(item(50, 10, false, false, discussion, null));
        v(R.id.discussionButton).performClick();
        // The item has no streams, so the stream argument is null.
        assertEquals(Arrays.asList(discussion, null, "file:///k.png"), discussed);
    }

    @Test
    public void seatsLabelGreenWithCountOrRedWhenFull() {
        bind(item(50, 48, false, false, null, null));
        // Exact ARGB values are pinned for both the seats-left state and the full state.
        assertEquals(0xFF2E7D32, ((TextView) v(R.id.limitText)).getCurrentTextColor());
        bind(item(10, 10, false, false, null, null));
        assertEquals("No seats left", text(R.id.limitText));
        assertEquals(0xFFFF4500, ((TextView) v(R.id.limitText)).getCurrentTextColor());
    }

    @Test
    public void placeAndTypeRowsHiddenWhenBlank() {
        // A place made of a single space counts as blank, and the helper gives a null type for it,
        // so both rows hide.
        bind(item(50, 10, false, false, null, null, " ", now.plusDays(1), now.plusDays(2)));
        assertVisibility(G, R.id.placeIcon, R.id.placeText, R.id.typeIcon, R.id.typeText);
    }

    @Test
    public void liveBadgeShownBetweenStartAndEndUntilUnbind() {
        // Ended a minute ago, so it is not live.
        bind(item(50, 10, false, false, null, null, "Hall A", now.minusHours(1), now.minusMinutes(1)));
        assertVisibility(G, R.id.liveBadge, R.id.timeLeft);
        // It started 5 minutes ago and ends in 1530 s, which is 25.5 minutes, shown as 25, so
        // partial minutes are dropped.
        bind(item(50, 10, false, false, null, null, "Hall A", now.minusMinutes(5), now.plusSeconds(1530)));
        assertVisibility(V, R.id.liveBadge, R.id.timeLeft);
        assertEquals("25 minutes left", text(R.id.timeLeft));
        // Hidden by hand, the badge stays hidden through 10 virtual seconds until the main looper
        // is idled. A refresh therefore fires within those seconds and lands through the main
        // looper.
        v(R.id.liveBadge).setVisibility(G);
        timer.advanceTimeBy(10, TimeUnit.SECONDS);
        assertVisibility(G, R.id.liveBadge);
        tick(0);
        assertVisibility(V, R.id.liveBadge);
        // After unbind, no refresh restores the badge.
        holder.unbind();
        v(R.id.liveBadge).setVisibility(G);
        tick(10);
        assertVisibility(G, R.id.liveBadge);
    }

    @Test
    public void sparkButtonTapReachesOnRegisterClicked() {
        bind(item(50, 10, false, false, null, null));
        v(R.id.bookmarkSparkButton).performClick();
        // Idling a second of looper time lets any posted or delayed work from the tap run before
        // the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(1, registers);
    }

    @Test
    public void drawablesHaveTheirPinnedIds() {
        // The DrawableIds constants must equal the generated resource ids.
        assertEquals(DrawableIds.ic_program_added_extra_small, R.drawable.ic_program_added_extra_small);
        assertEquals(DrawableIds.ic_program_add_small, R.drawable.ic_program_add_small);
        assertEquals(DrawableIds.ic_messages_small, R.drawable.ic_messages_small);
    }
}

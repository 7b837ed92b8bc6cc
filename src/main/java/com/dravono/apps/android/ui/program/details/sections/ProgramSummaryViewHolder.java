/*
 * Fills a program summary card from a ProgramSummaryItem: title, image, registration and
 * discussion buttons, tags, a time range with duration, place, type and seat limit, all tinted
 * from the given Coloring. User actions leave through the ProgramSummaryListener given at
 * construction. Click listeners set in bind capture that bind's item and first video stream, and
 * the bookmark spark button's events also call onRegisterClicked. Each bind starts a ten-second
 * interval that toggles the live badge and minutes-left text, and unbind disposes it. A static
 * Factory inflates the layout and builds holders.
 */
package com.dravono.apps.android.ui.program.details.sections;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dravono.apps.android.digitalweek.R;
import com.dravono.apps.android.ui.program.details.ProgramSummaryItem;
import com.dravono.apps.core.data.model.general.Discussion;
import com.dravono.apps.core.ui.adapter.tags.TagsAdapter;
import com.dravono.apps.core.ui.adapter.tags.TextTag;
import com.dravono.apps.core.ui.adapter.vh.VideoStream;
import com.dravono.apps.core.ui.base.Coloring;
import com.dravono.apps.core.ui.base.recycler.BaseAdapter;
import com.dravono.apps.core.ui.base.recycler.BaseViewHolder;
import com.dravono.apps.core.ui.utils.ImageUtils;
import com.dravono.apps.core.ui.utils.SparkButton;
import com.dravono.apps.core.ui.utils.SparkEventListener;
import com.dravono.apps.core.ui.utils.TextIconUtils;
import com.dravono.apps.core.ui.utils.ViewUtils;
import com.dravono.apps.core.ui.utils.time.DateTimeFormat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.rxkotlin.SubscribersKt;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.threeten.bp.Duration;

public final class ProgramSummaryViewHolder extends BaseViewHolder<ProgramSummaryItem> implements SparkEventListener {
  /**
   * Shared factory; the private Factory constructor keeps construction inside this class.
   */
  public static final ProgramSummaryViewHolder.Factory FACTORY = new ProgramSummaryViewHolder.Factory();
  private final ImageView discussionButtonView;
  /**
   * Read once from resources in the constructor and reused in every bind when building the time
   * line.
   */
  private final String durationText;
  private final SparkButton bookmarkSparkButton;
  private final ImageView imageView;
  private final ImageView limitIconView;
  private final TextView liveBadgeView;
  private final ImageView placeIconView;
  private final TextView titleView;
  private final String toText;
  private final RecyclerView tagsRecyclerView;
  private final TextView timeLeftView;
  private final TextView timeTextView;
  private final ImageView typeIconView;
  /**
   * Handle of the interval started by bind; null before the first bind and after unbind.
   */
  private Disposable refreshTimer;
  private final TextView limitTextView;
  private final TextView typeTextView;
  private final FloatingActionButton bookmarkButton;
  private final Button mainButton;
  private final CardView imageCardView;
  private final TextView placeTextView;
  private final ProgramSummaryViewHolder.ProgramSummaryListener callbacks;
  private final TagsAdapter tagsAdapter;

  public ProgramSummaryViewHolder(View view, ProgramSummaryViewHolder.ProgramSummaryListener callbacks) {
    super(view);
    this.callbacks = callbacks;
    this.titleView = view.findViewById(R.id.title);
    this.imageView = view.findViewById(R.id.image);
    this.imageCardView = view.findViewById(R.id.imageCard);
    this.limitIconView = view.findViewById(R.id.limitIcon);
    this.limitTextView = view.findViewById(R.id.limitText);
    this.bookmarkSparkButton = view.findViewById(R.id.bookmarkSparkButton);
    this.bookmarkButton = view.findViewById(R.id.bookmarkButton);
    this.tagsRecyclerView = view.findViewById(R.id.tagsRecyclerView);
    this.timeTextView = view.findViewById(R.id.timeText);
    this.placeIconView = view.findViewById(R.id.placeIcon);
    this.placeTextView = view.findViewById(R.id.placeText);
    this.typeIconView = view.findViewById(R.id.typeIcon);
    this.typeTextView = view.findViewById(R.id.typeText);
    this.timeLeftView = view.findViewById(R.id.timeLeft);
    this.liveBadgeView = view.findViewById(R.id.liveBadge);
    this.discussionButtonView = view.findViewById(R.id.discussionButton);
    this.mainButton = view.findViewById(R.id.mainButton);
    this.tagsAdapter = new TagsAdapter(0, false, 3, null);
    this.toText = ViewUtils.getContext(this).getString(R.string.common_to);
    this.durationText = ViewUtils.getContext(this).getString(R.string.planning_event_time_linker_duration);
    // Takes the zone from the date formatter so the holder and the formatted times use the same
    // zone.
    this.setZone(this.getDateFormatter().getZone());
    this.tagsRecyclerView.setAdapter(this.tagsAdapter);
    // The flexbox layout manager lays tags out in rows, breaking to a new row when one is full,
    // rather than in a single list.
    this.tagsRecyclerView.setLayoutManager(new FlexboxLayoutManager(ViewUtils.getContext(this)));
    // This holder is registered as the bookmark spark button's event listener, so the methods below
    // receive its events.
    this.bookmarkSparkButton.setEventListener(this);
  }

  /**
   * The badge and text show only while now is strictly after start and strictly before end, so a
   * program is hidden at exactly its start instant. The minutes text is rebuilt on every call,
   * even while hidden.
   */
  private final void updateTimeLeft() {
    boolean visible = this.getItem().getStartTime().isBefore(this.getNow()) && this.getItem().getEndTime().isAfter(this.getNow());
    // Integer division truncates. A difference of 1,530 in toEpochSecond() values gives 25, not 26.
    int minutesLeft = (int)((this.getItem().getEndTime().toEpochSecond() - this.getNow().toEpochSecond()) / 60);
    TextView[] views = new TextView[]{this.timeLeftView, this.liveBadgeView};

    for(int index = 0; index < views.length; ++index) {
      TextView it = views[index];
      int visibility;
      if (visible) {
        visibility = View.VISIBLE;
      } else {
        visibility = View.GONE;
      }

      it.setVisibility(visibility);
    }

    // The plural form is chosen from minutesLeft. After the end this value is negative, but both
    // views are hidden by then.
    this.timeLeftView.setText(ViewUtils.getContext(this).getResources().getQuantityString(R.plurals.schedule_time_left_minutes, minutesLeft, new Object[]{minutesLeft}));
  }

  // Refreshes the live badge every 10 seconds.
  private final void startRefreshTimer() {
    // The first value is emitted at 0 seconds, so the badge is correct right after bind rather
    // than 10 seconds later.
    // The views are updated on the main thread, where they were created.
    Observable interval = Observable.interval(0L, 10L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
    // The handle is kept so unbind can call dispose() on it. LiveBadgeErrorHandler receives any error.
    this.refreshTimer = SubscribersKt.subscribeBy(interval, LiveBadgeErrorHandler.INSTANCE, () -> Unit.INSTANCE, new Function1() {
      @Override
      public Object invoke(Object value) {
        // Delegates to the typed overload; the tick count itself is not used.
        this.invoke((Long)value);
        return Unit.INSTANCE;
      }

      public final void invoke(Long it) {
        // Each tick re-reads the item and the current time, so the badge turns on and off as time
        // passes without a rebind.
        updateTimeLeft();
      }
    });
  }

  @Override
  public void onEvent(ImageView imageView, boolean present) {
    this.callbacks.onRegisterClicked();
  }

  @Override
  public void onEventAnimationEnd(ImageView imageView, boolean present) {
    // At the end of an animation the listener is notified only when the button ends not present.
    if (!present) {
      this.callbacks.onRegisterClicked();
    }

  }

  @Override
  public void onEventAnimationStart(ImageView imageView, boolean present) {
  }

  @Override
  public void unbind() {
    super.unbind();
    // Calls dispose() on the timer started in bind, then clears the field so a later unbind does
    // nothing.
    Disposable timer = this.refreshTimer;
    if (timer != null) {
      timer.dispose();
    }

    this.refreshTimer = null;
  }

  @Override
  @SuppressLint({"SetTextI18n"})
  public void bind(ProgramSummaryItem item, Coloring coloring) {
    super.bind(item, coloring);
    List<VideoStream> videoStreams = item.getVideoStreams();
    // Only the first stream is used. A null list and an empty list both give null.
    VideoStream videoStream = videoStreams != null ? CollectionsKt.firstOrNull(videoStreams) : null;
    this.titleView.setText(item.getTitle());
    String text = item.getImageUrl();
    boolean shown;
    // The image card shows only when there is an image URL and no video stream. An item with a
    // stream hides the image even if it has a URL.
    if (text != null && videoStream == null) {
      shown = true;
    } else {
      shown = false;
    }

    int visibility;
    if (shown) {
      visibility = View.VISIBLE;
    } else {
      visibility = View.GONE;
    }

    this.imageCardView.setVisibility(visibility);
    // The image is loaded whether or not the card is visible, and the URL passed may be null.
    ImageUtils.loadImage(this.imageView, item.getImageUrl(), null, null, null, 14, null);
    this.bookmarkSparkButton.setChecked(item.isRegistered());
    this.bookmarkSparkButton.setEnabled(item.canRegister());
    // Does nothing when the item has no discussion. It uses the item and stream captured in this
    // bind.
    this.discussionButtonView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        Discussion discussion = item.getDiscussion();
        if (discussion != null) {
          ProgramSummaryViewHolder.this.callbacks.onDiscussionClicked(discussion, videoStream, item.getImageUrl());
        }

      }
    });
    // Example: capacity 20 and 17 attendees gives 3. Capacity 20 and 20 attendees gives 0.
    int seatsLeft = item.getCapacity() - item.getAttendeeCount();
    boolean registrationOpen;
    // A negative capacity is treated as no limit. Capacity -1 keeps registration open, but
    // capacity 0 gives seatsLeft of zero or less, so registration is closed.
    if (item.canRegister() && (seatsLeft > 0 || item.getCapacity() < 0)) {
      registrationOpen = true;
    } else {
      registrationOpen = false;
    }

    // Both bookmark buttons show when the user is registered or can still register. This setting
    // lasts only in the live-discussion branch below, because the other branch hides both again.
    View[] views = new View[]{this.bookmarkSparkButton, this.bookmarkButton};
    int index = 0;

    int viewVisibility;
    for(int size = views.length; index < size; ++index) {
      View it = views[index];
      if (item.isRegistered() || registrationOpen) {
        viewVisibility = View.VISIBLE;
      } else {
        viewVisibility = View.GONE;
      }

      it.setVisibility(viewVisibility);
    }

    View[] pairViews;
    // Reads as (not live and registration open) or no discussion. A live item with a discussion
    // takes the else branch. So does an item that is not live, has a discussion and has closed
    // registration.
    if (!item.isLive() && registrationOpen || item.getDiscussion() == null) {
      // In this branch the small discussion icon stands in for discussion access, shown only when
      // a discussion exists.
      if (item.getDiscussion() != null) {
        viewVisibility = View.VISIBLE;
      } else {
        viewVisibility = View.GONE;
      }

      this.discussionButtonView.setVisibility(viewVisibility);
      pairViews = new View[]{this.bookmarkSparkButton, this.bookmarkButton};
      index = 0;

      for(int size = pairViews.length; index < size; ++index) {
        View it = pairViews[index];
        it.setVisibility(View.GONE);
      }

      // The main button shows only for items that allow registration.
      if (item.canRegister()) {
        visibility = View.VISIBLE;
      } else {
        visibility = View.GONE;
      }

      this.mainButton.setVisibility(visibility);
      if (item.isRegistered()) {
        String label = ViewUtils.getContext(this).getString(R.string.common_registered);
        this.mainButton.setText(TextIconUtils.withIcon(label, ViewUtils.getContext(this), R.drawable.ic_program_added_extra_small, coloring.getAccentColor(), null, 8, null));
        this.mainButton.setTextColor(coloring.getAccentColor());
        // An alpha of 20 out of 255 makes the registered state's background a faint wash of the
        // accent color, about 8% opaque.
        int btnColor = ColorUtils.setAlphaComponent(coloring.getAccentColor(), 20);
        this.mainButton.setBackgroundTintList(ColorStateList.valueOf(btnColor));
      } else {
        String label = ViewUtils.getContext(this).getString(R.string.common_register);
        int iconRes = R.drawable.ic_program_add_small;
        int iconColor = ContextCompat.getColor(ViewUtils.getContext(this), R.color.white);
        this.mainButton.setText(TextIconUtils.withIcon(label, ViewUtils.getContext(this), iconRes, iconColor, null, 8, null));
        this.mainButton.setTextColor(ContextCompat.getColor(ViewUtils.getContext(this), R.color.white));
        this.mainButton.setBackgroundTintList(ViewUtils.toColorStateList(coloring.getAccentColor()));
      }

      this.mainButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          // canRegister is checked again on the captured item when the click happens.
          if (item.canRegister()) {
            ProgramSummaryViewHolder.this.callbacks.onRegisterClicked();
          }

        }
      });
    } else {
      // The main button becomes the discussion entry here, so the separate icon is hidden.
      this.discussionButtonView.setVisibility(View.GONE);
      this.mainButton.setVisibility(View.VISIBLE);
      String label = ViewUtils.getContext(this).getString(R.string.common_live_discussion);
      int iconRes = R.drawable.ic_messages_small;
      int iconColor = ContextCompat.getColor(ViewUtils.getContext(this), R.color.white);
      this.mainButton.setText(TextIconUtils.withIcon(label, ViewUtils.getContext(this), iconRes, iconColor, null, 8, null));
      this.mainButton.setBackgroundTintList(ViewUtils.toColorStateList(coloring.getAccentColor()));
      this.mainButton.setTextColor(ContextCompat.getColor(ViewUtils.getContext(this), R.color.white));
      this.mainButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          Discussion discussion = item.getDiscussion();
          // This branch is reached only when getDiscussion was non-null at bind time, because a
          // null discussion selects the first branch.
          ProgramSummaryViewHolder.this.callbacks.onDiscussionClicked(discussion, videoStream, item.getImageUrl());
        }
      });
    }

    List<TextTag> tagList = item.getTags();
    // A null tag list becomes an empty list, so the adapter is cleared rather than keeping tags
    // from an earlier bind.
    if (tagList == null) {
      tagList = CollectionsKt.emptyList();
    }

    BaseAdapter.setItems(this.tagsAdapter, tagList, false, 2, null);
    // toMinutes truncates: 90 minutes 30 seconds gives 90. The duration is negative if the end is
    // before the start.
    Duration duration = Duration.between(item.getStartTime(), item.getEndTime());
    StringBuilder builder = new StringBuilder();
    // Result reads: start date-time, toText, end time only, durationText, then the estimation
    // built from the duration's toMinutes().
    builder.append(StringsKt.capitalize(this.getDateFormatter().format(item.getStartTime(), DateTimeFormat.DATETIME_FULL)));
    builder.append(" ");
    builder.append(this.toText);
    builder.append(" ");
    builder.append(this.getDateFormatter().format(item.getEndTime(), DateTimeFormat.TIME_ONLY));
    builder.append(" ");
    builder.append(this.durationText);
    builder.append(" ");
    // The minutes are passed as a string into the format resource.
    String estimation = ViewUtils.getContext(this).getString(R.string.time_unit_mapwize_estimation, new Object[]{String.valueOf(duration.toMinutes())});
    builder.append(estimation);
    this.timeTextView.setText(builder.toString());
    // Set even when null or blank; the loop below hides the row in that case.
    this.placeTextView.setText(item.getPlace());
    pairViews = new View[]{this.placeIconView, this.placeTextView};
    index = 0;

    // Icon and text hide together when the place is null or StringsKt.isBlank reports it.
    for(int size = pairViews.length; index < size; ++index) {
      View it = pairViews[index];
      text = item.getPlace();
      boolean blank;
      if (text != null && !StringsKt.isBlank(text)) {
        blank = false;
      } else {
        blank = true;
      }

      if (blank) {
        visibility = View.GONE;
      } else {
        visibility = View.VISIBLE;
      }

      it.setVisibility(visibility);
    }

    this.typeTextView.setText(item.getType());
    pairViews = new View[]{this.typeIconView, this.typeTextView};
    index = 0;

    // Same null-or-isBlank rule as the place pair, applied to the type.
    for(int size = pairViews.length; index < size; ++index) {
      View it = pairViews[index];
      text = item.getType();
      boolean blank;
      if (text != null && !StringsKt.isBlank(text)) {
        blank = false;
      } else {
        blank = true;
      }

      if (blank) {
        visibility = View.GONE;
      } else {
        visibility = View.VISIBLE;
      }

      it.setVisibility(visibility);
    }

    // The limit row shows only for a positive capacity, so zero or negative capacity hides it. Its
    // tint and label below are still set.
    views = new View[]{this.limitIconView, this.limitTextView};
    index = 0;

    for(int size = views.length; index < size; ++index) {
      View it = views[index];
      if (item.getCapacity() > 0) {
        viewVisibility = View.VISIBLE;
      } else {
        viewVisibility = View.GONE;
      }

      it.setVisibility(viewVisibility);
    }

    Context context = ViewUtils.getContext(this);
    String limitLabel;
    // Example: capacity 30 and 27 attendees gives 3, shown green with the plural for 3. At zero or
    // fewer seats the row turns red-orange with the no-free-slot label.
    if (seatsLeft > 0) {
      ColorStateList green = ViewUtils.toColorStateList(ViewUtils.getColorCompat(context, R.color.green));
      this.limitIconView.setImageTintList(green);
      this.limitTextView.setTextColor(green);
      limitLabel = ViewUtils.getContext(this).getResources().getQuantityString(R.plurals.program_limited_seats_info, seatsLeft, new Object[]{seatsLeft});
    } else {
      int redOrange = ViewUtils.getColorCompat(context, R.color.red_orange);
      this.limitIconView.setImageTintList(ColorStateList.valueOf(redOrange));
      this.limitTextView.setTextColor(redOrange);
      limitLabel = ViewUtils.getContext(this).getString(R.string.no_free_slot_explanation_label);
    }

    this.limitTextView.setText(limitLabel);
    // Runs after the other views are filled. The first tick is delivered through the main-thread
    // scheduler, so updateTimeLeft runs after this call returns, not inside it.
    this.startRefreshTimer();
    this.titleView.setTextColor(coloring.getTitleColor());
    this.tagsAdapter.setColoring(coloring);
    // The same accent color is passed for both spark colors, so the burst uses a single color.
    this.bookmarkSparkButton.setColors(coloring.getAccentColor(), coloring.getAccentColor());
    this.bookmarkSparkButton.setActiveImageTint(coloring.getAccentColor());
  }

  /**
   * onDiscussionClicked receives the bind-time first video stream and image URL, and either may be
   * null.
   */
  public interface ProgramSummaryListener {
    void onRegisterClicked();

    void onDiscussionClicked(Discussion discussion, VideoStream videoStream, String imageUrl);
  }

  public static final class Factory {
    private Factory() {
    }

    /**
     * Inflates the program summary layout under parent and pairs the new view with the given
     * listener.
     */
    public final ProgramSummaryViewHolder create(ViewGroup parent, ProgramSummaryViewHolder.ProgramSummaryListener callbacks) {
      return new ProgramSummaryViewHolder(ViewUtils.inflate(parent, R.layout.section_program_summary, false, 2, null), callbacks);
    }
  }
}

/*
 * Fills a video section by binding the item's first stream, with its title, into a PlayerView. It
 * then gives the player the listener and the section coloring. The listener type extends
 * PlayerView.Callbacks, so player events go straight to the section's owner. A static Factory
 * inflates the layout and builds holders.
 */
package com.dravono.apps.android.ui.program.details.sections;

import android.view.View;
import android.view.ViewGroup;

import com.dravono.apps.android.digitalweek.R;
import com.dravono.apps.android.ui.program.details.VideoSectionItem;
import com.dravono.apps.core.ui.adapter.vh.VideoStream;
import com.dravono.apps.core.ui.base.Coloring;
import com.dravono.apps.core.ui.base.recycler.BaseViewHolder;
import com.dravono.apps.core.ui.utils.ViewUtils;
import com.dravono.apps.feature.videos.base.PlayerView;

import kotlin.collections.CollectionsKt;

public final class VideoSectionViewHolder extends BaseViewHolder<VideoSectionItem> {
  public static final VideoSectionViewHolder.Factory FACTORY = new VideoSectionViewHolder.Factory();
  private final PlayerView playerView;
  private final VideoSectionViewHolder.VideoSectionListener callbacks;

  public VideoSectionViewHolder(View view, VideoSectionViewHolder.VideoSectionListener callbacks) {
    super(view);
    this.callbacks = callbacks;
    this.playerView = view.findViewById(R.id.playerView);
  }

  @Override
  public void bind(VideoSectionItem item, Coloring coloring) {
    // An empty stream list gives null, and then no stream is bound; the callbacks and coloring
    // below are still applied.
    VideoStream videoStream = CollectionsKt.firstOrNull(item.getVideoStreams());
    if (videoStream != null) {
      PlayerView.bindStream(this.playerView, videoStream, item.getTitle(), false, false, 12, null);
    }

    // Set on every bind, so a recycled holder reports to the listener it was created with.
    this.playerView.setCallbacks(this.callbacks);
    this.playerView.applyColoring(coloring);
  }

  public interface VideoSectionListener extends PlayerView.Callbacks {
  }

  public static final class Factory {
    private Factory() {
    }

    /**
     * Inflates the video section layout under parent and pairs it with the given listener.
     */
    public final VideoSectionViewHolder create(ViewGroup parent, VideoSectionViewHolder.VideoSectionListener callbacks) {
      return new VideoSectionViewHolder(ViewUtils.inflate(parent, R.layout.section_video, false, 2, null), callbacks);
    }
  }
}

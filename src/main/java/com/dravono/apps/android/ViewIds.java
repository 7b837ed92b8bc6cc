package com.dravono.apps.android;

import com.dravono.apps.android.digitalweek.R;

/**
 * The view ids the program detail sections look up, each the R.id of the same name.
 */
public final class ViewIds {

    public static final int bookmarkButton = R.id.bookmarkButton;

    public static final int bookmarkSparkButton = R.id.bookmarkSparkButton;

    public static final int discussionButton = R.id.discussionButton;

    public static final int image = R.id.image;

    public static final int imageCard = R.id.imageCard;

    public static final int limitIcon = R.id.limitIcon;

    public static final int limitText = R.id.limitText;

    public static final int liveBadge = R.id.liveBadge;

    public static final int mainButton = R.id.mainButton;

    public static final int placeIcon = R.id.placeIcon;

    public static final int placeText = R.id.placeText;

    public static final int playerView = R.id.playerView;

    public static final int tagsRecyclerView = R.id.tagsRecyclerView;

    public static final int timeLeft = R.id.timeLeft;

    public static final int timeText = R.id.timeText;

    public static final int title = R.id.title;

    public static final int typeIcon = R.id.typeIcon;

    public static final int typeText = R.id.typeText;
}

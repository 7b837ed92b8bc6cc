/*
 * Shows one program as a list of sections in a RecyclerView built in code: the summary card first,
 * then a video section only when the program has at least one stream. The program arrives
 * serialized in the intent and is kept in a field, and every change rebuilds the whole section
 * list through show. The activity listens to both holders. Registering flips the registered flag
 * locally by building a copied item; discussion and video events are only logged.
 */
package com.dravono.apps.android.ui.program.details;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravono.apps.android.digitalweek.R;
import com.dravono.apps.android.ui.program.details.sections.ProgramSummaryViewHolder;
import com.dravono.apps.android.ui.program.details.sections.VideoSectionViewHolder;
import com.dravono.apps.core.data.model.general.Discussion;
import com.dravono.apps.core.ui.adapter.vh.VideoStream;
import com.dravono.apps.core.ui.base.Coloring;
import com.dravono.apps.core.ui.base.recycler.BaseAdapter;
import com.dravono.apps.core.ui.base.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Shows a program's summary card and, when it has streams, its video section. The program comes
 * in the launching intent's [EXTRA_PROGRAM].
 */
public final class ProgramDetailsActivity extends Activity
        implements ProgramSummaryViewHolder.ProgramSummaryListener, VideoSectionViewHolder.VideoSectionListener {

    public static final String EXTRA_PROGRAM = "program";

    /**
     * Its colouring is set in onCreate before any items arrive, so the first bind already has
     * colours.
     */
    private final SectionsAdapter adapter = new SectionsAdapter();
    private RecyclerView recyclerView;
    private ProgramSummaryItem program;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);

        // Resolves the theme's secondary colour as the accent and its primary text colour as the
        // title colour; 0 is the fallback when the theme lacks an attribute.
        final TypedArray colors = obtainStyledAttributes(new int[]{R.attr.colorSecondary, android.R.attr.textColorPrimary});
        adapter.setColoring(new Coloring(colors.getColor(0, 0), colors.getColor(1, 0)));
        // A TypedArray must be recycled once its values are read.
        colors.recycle();
        // Precondition: the intent carries a ProgramSummaryItem under EXTRA_PROGRAM, because show
        // dereferences it at once.
        show((ProgramSummaryItem) getIntent().getSerializableExtra(EXTRA_PROGRAM));
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter recycles the holders, which unbinds them.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    /**
     * Replaces all adapter items and notifies, so each call redraws every section. A null stream
     * list and an empty one both leave out the video section; one stream gives two sections, and
     * none gives one.
     */
    private void show(final ProgramSummaryItem program) {
        this.program = program;
        final List<Object> sections = new ArrayList<>();
        sections.add(program);
        if (program.getVideoStreams() != null && !program.getVideoStreams().isEmpty()) {
            sections.add(new VideoSectionItem(program.getVideoStreams(), program.getTitle()));
        }
        adapter.setItems(sections, true);
    }

    @Override
    public void onRegisterClicked() {
        // The item is immutable, so a new one is built that copies every field except registered,
        // which is flipped; capacity and attendee count stay unchanged here.
        final ProgramSummaryItem p = program;
        show(new ProgramSummaryItem(
                p.getTitle(), p.getImageUrl(), p.getStartTime(), p.getEndTime(), p.getPlace(), p.getType(), p.getTags(),
                p.getCapacity(), p.getAttendeeCount(), !p.isRegistered(), p.canRegister(), p.isLive(), p.getDiscussion(),
                p.getVideoStreams()
        ));
    }

    @Override
    public void onDiscussionClicked(final Discussion discussion, final VideoStream videoStream, final String imageUrl) {
        Timber.i("Discussion clicked: %s", discussion);
    }

    @Override
    public void onPrepared() {
        Timber.i("Video prepared");
    }

    @Override
    public void onCompleted() {
        Timber.i("Video completed");
    }

    @Override
    public void onError(final int what, final int extra) {
        Timber.w("Video error: %d, %d", what, extra);
    }

    /**
     * View type 0 is the summary card and 1 is anything else, i.e. the video section;
     * onCreateViewHolder relies on the same numbers.
     */
    private final class SectionsAdapter extends BaseAdapter<Object> {
        @Override
        public int getItemViewType(final int position) {
            return getItems().get(position) instanceof ProgramSummaryItem ? 0 : 1;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public BaseViewHolder<Object> onCreateViewHolder(final ViewGroup parent, final int viewType) {
            if (viewType == 0) {
                // Raw casts let the typed holders from the factories serve an adapter of Object
                // items.
                return (BaseViewHolder) ProgramSummaryViewHolder.FACTORY.create(parent, ProgramDetailsActivity.this);
            }
            return (BaseViewHolder) VideoSectionViewHolder.FACTORY.create(parent, ProgramDetailsActivity.this);
        }
    }
}

/*
 * Shows success stories in a vertical staggered grid. A LoaderManager loader, restarted on every
 * RefreshEvent, supplies the list to the inner StoryAdapter. With no signed-in account, the
 * adapter inserts call-to-action cards at fixed slots, so adapter positions and story indexes
 * differ and lookups convert between them. In two-panel layouts the adapter also tracks one
 * selected card, set by taps and by LoadSuccessStoryEvent. setCollapsed switches between the
 * configured column count and one column. onCreate must run before onCreateView, which reads
 * twoPanel; setWidths and setCollapsed need the views and layout manager that onCreateView builds.
 */
package com.jalmeren.features.successstories;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeren.R;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.base.JalmeRenBaseFragment;
import com.jalmeren.base.JalmeRenMainFragment;
import com.jalmeren.events.LoadSuccessStoryEvent;
import com.jalmeren.features.authentication.LoginHelper;
import com.jalmeren.model.SuccessStory;
import com.jalmeren.model.events.RefreshEvent;
import com.jalmeren.resources.AssetProvider;
import com.jalmeren.resources.ImageHelper;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import uk.co.valleno.components.analytics.model.AnalyticEvent;

public class SuccessStoryGridFragment extends JalmeRenMainFragment {

    private LoginHelper loginHelper;

    /**
     * Span count used by setCollapsed when collapsing; setWidths compares the live span count
     * against expandedColumns to decide which width the adapter gets.
     */
    private final int COLLAPSED_COLUMNS = 1;

    private static final int LOADER_STORIES = 1;

    StoryAdapter adapter;

    StaggeredGridLayoutManager layoutManager;
    AssetProvider assetProvider;

    private boolean twoPanel;
    @Bind(R.id.recycler)
    RecyclerView recyclerView;

    /**
     * Selection restored from saved state in onCreateView and passed to the adapter. From then on
     * the adapter's own selected field is what gets saved.
     */
    private int selected = -1;

    /**
     * Story name requested before any stories were loaded; onLoadFinished replays it once through
     * loadStory and then clears it.
     */
    private String storyToLoad;

    /**
     * Read from R.integer.success_story_columns in onCreateView, so setWidths divides by zero if
     * called earlier.
     */
    private int expandedColumns;

    private int expandedColumnWidth;

    private int collapsedColumnWidth;

    public SuccessStoryGridFragment() {
        super();
    }

    public static SuccessStoryGridFragment newInstance() {
        return new SuccessStoryGridFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = "Success stories";

        assetProvider = JalmeRenApplication.get(getActivity()).getAssetProvider();
        loginHelper = JalmeRenApplication.get(getActivity()).getLoginHelper();
        twoPanel = getResources().getBoolean(R.bool.two_panel);
    }

    @Override
    protected String getScreenName() {
        return "success-stories";
    }

    /**
     * Splits the width into card widths, allowing two left-padding widths per gap. Example:
     * expandedWidth 1000, padding 8, 2 columns gives (1000 - 3*8*2) / 2 = 476, and collapsedWidth
     * 400 gives 400 - 32 = 368. The adapter gets whichever width matches the current span count.
     */
    public void setWidths(int expandedWidth, int collapsedWidth) {
        expandedColumnWidth = (int) ((expandedWidth - ((expandedColumns + 1) * recyclerView.getPaddingLeft() * 2)) / (float) expandedColumns);
        collapsedColumnWidth = (collapsedWidth - (recyclerView.getPaddingLeft() * 4));
        if (adapter != null) {
            adapter.setCardWidth(layoutManager.getSpanCount() == expandedColumns ? expandedColumnWidth : collapsedColumnWidth);
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.generic_gridview, container, false);

        ButterKnife.bind(this, view);
        // Single-panel layouts size the cards themselves once the RecyclerView has a width; in
        // two-panel layouts setWidths is left to outside callers.
        if (!twoPanel) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout passes with zero width are ignored. The listener removes itself on
                    // the first measured pass, so widths are set only once.
                    if (recyclerView.getWidth() > 0) {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        setWidths(recyclerView.getWidth(), recyclerView.getWidth());
                    }
                }
            });
        }
        expandedColumns = getResources().getInteger(R.integer.success_story_columns);

        // The key "selected" matches the one written in onSaveInstanceState; -1 means no
        // selection.
        if (savedInstanceState != null) {
            selected = savedInstanceState.getInt("selected", -1);
        }
        layoutManager = new StaggeredGridLayoutManager(expandedColumns, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list, so no call-to-action slots exist until setStories
        // replaces the list.
        recyclerView.setAdapter(adapter = new StoryAdapter(getActivity(), new ArrayList<SuccessStory>(), clickListener));
        adapter.setSelection(selected);
        recyclerView.setAdapter(adapter);

        // initLoader attaches the callbacks; the immediate restartLoader in loadStories then
        // discards any earlier result and loads fresh data.
        getLoaderManager().initLoader(LOADER_STORIES, getArguments(), callbacks);
        loadStories();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            // Saves the adapter's current selection, an adapter position that counts
            // call-to-action slots, rather than the fragment's restored value.
            outState.putInt("selected", adapter.selected);
        }
    }

    @Subscribe
    public void onRefresh(RefreshEvent event) {
        loadStories();
    }

    private void loadStories() {
        getLoaderManager().restartLoader(LOADER_STORIES, getArguments(), callbacks);
    }

    /**
     * Does nothing to the layout when the span count already matches. Expanding always clears the
     * selection, even when the column count is unchanged.
     */
    public void setCollapsed(boolean collapse, boolean animated) {
        int desiredColumns = collapse ? COLLAPSED_COLUMNS : expandedColumns;
        if (layoutManager.getSpanCount() != desiredColumns) {
            if (animated) {
                adapter.setCardWidth(collapse ? collapsedColumnWidth : expandedColumnWidth);
                // Only attached children are animated. Each one must be a FrameLayout wrapping a
                // CardView, whose width is tweened from its current value to the new card width.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View view = recyclerView.getChildAt(i);
                    if (view instanceof FrameLayout) {
                        View card = ((FrameLayout) view).getChildAt(0);
                        if (card instanceof CardView) {
                            ValueAnimator animator = ValueAnimator.ofInt(card.getWidth(), adapter.cardWidth);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) card.getLayoutParams();
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    params.width = (int) animation.getAnimatedValue();
                                    card.setLayoutParams(params);
                                }
                            });
                            animator.start();
                        }
                    }
                }
                // Requests simple change animations for the next layout, so the span change that
                // follows moves items instead of jumping.
                layoutManager.requestSimpleAnimationsInNextLayout();
                layoutManager.setSpanCount(desiredColumns);
            } else {
                // Without animation, rebinding every item lets onViewAttachedToWindow apply the
                // new card width.
                adapter.setCardWidth(collapse ? collapsedColumnWidth : expandedColumnWidth);
                adapter.notifyDataSetChanged();
                layoutManager.setSpanCount(desiredColumns);
            }
        }
        if (!collapse) {
            adapter.setSelection(-1);
        }
    }

    @Subscribe
    public void onLoadStory(LoadSuccessStoryEvent event) {
        // Selection follows story events only in two-panel layouts; otherwise the event is ignored
        // here.
        if (twoPanel) {
            loadStory(event.storyName);
        }
    }

    /**
     * While no stories are loaded the name is kept for onLoadFinished; a name that is not found
     * selects the slot after the last story.
     */
    private void loadStory(final String storyName) {
        if (adapter.stories != null && !adapter.stories.isEmpty()) {
            final int position = adapter.getItemPosition(storyName);
            adapter.setSelection(position);
            // Scrolling waits for the column change to settle: medium animation time plus 200 ms
            // when the grid is expanded, 200 ms when it has one column.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(adapter.selected);
                }
            }, layoutManager.getSpanCount() != COLLAPSED_COLUMNS ? getResources().getInteger(android.R.integer.config_mediumAnimTime) + 200 : 200);
        } else {
            storyToLoad = storyName;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Turns the story list into grid items. Call-to-action cards (view type 0) sit at the slots in
     * ctaPositions whenever no account is signed in. Story cards (type 1) are reached by
     * converting adapter positions to story indexes.
     */
    public class StoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Card view last marked selected; it is cleared directly only while still attached,
         * otherwise the old position is rebound.
         */
        private View previousSelected;
        /**
         * Adapter positions of call-to-action cards. TreeSet keeps them ascending, which the
         * position conversions rely on when shifting a position past each slot in turn.
         */
        private final Set<Integer> ctaPositions = new TreeSet<>();
        private int selected = -1;

        /**
         * In two-panel mode a tap updates the selection highlight before the fragment's listener
         * posts LoadSuccessStoryEvent. That event comes back through onLoadStory, where
         * setSelection sees an unchanged position and does nothing.
         */
        View.OnClickListener clickListenerInternal = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (twoPanel) {
                    int old = selected;
                    ViewHolder viewHolder = (ViewHolder) v.getTag(R.id.story_tag);
                    selected = viewHolder.position;
                    if (old != -1) {
                        if (StoryAdapter.this.previousSelected != null && previousSelected.getParent() != null) {
                            previousSelected.setSelected(false);
                        } else {
                            notifyItemChanged(old);
                        }
                    }
                    previousSelected = v;
                    v.setSelected(true);
                }
                clickListener.onClick(v);
            }
        };
        private final LayoutInflater inflater;

        private ArrayList<SuccessStory> stories;
        private final Picasso picasso;
        private final View.OnClickListener clickListener;

        /**
         * Takes the fragment's expandedColumnWidth when the adapter is built; later changes arrive
         * only through setCardWidth.
         */
        private int cardWidth = expandedColumnWidth;

        private StoryAdapter(Context context, ArrayList<SuccessStory> stories, View.OnClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            this.stories = stories;
            this.picasso = Picasso.with(context);
            this.clickListener = clickListener;
            addCtas();
        }

        public void setCardWidth(int cardWidth) {
            this.cardWidth = cardWidth;
        }

        /**
         * Places the first call-to-action at slot 8, or after the last story if there are fewer
         * than 8, and a second at 20 once there are at least 20. Example: 5 stories gives {5}, 12
         * gives {8}, 25 gives {8, 20}, none gives nothing.
         */
        private void addCtas() {
            ctaPositions.clear();
            if (!stories.isEmpty()) {
                if (stories.size() >= 8) {
                    ctaPositions.add(8);
                } else {
                    ctaPositions.add(stories.size());
                }
                if (stories.size() >= 20) {
                    ctaPositions.add(20);
                }
            }
        }

        /**
         * Ignored outside two-panel mode and when the position is already selected. The old card
         * is unhighlighted directly if still attached, otherwise rebound; the new position is
         * rebound so onBindViewHolder marks it.
         */
        public void setSelection(int position) {
            if (twoPanel && position != selected) {
                int old = this.selected;
                this.selected = position;
                if (old != -1) {
                    if (previousSelected != null && previousSelected.getParent() != null) {
                        previousSelected.setSelected(false);
                    } else {
                        notifyItemChanged(old);
                    }
                }
                if (this.selected != -1) {
                    notifyItemChanged(this.selected);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A slot is a call-to-action only while signed out. Signing in turns those slots back
            // into story positions without changing ctaPositions.
            return loginHelper.getAccount() == null && ctaPositions.contains(position) ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 0) {
                View view = inflater.inflate(R.layout.item_cta_card_success, parent, false);

                FindGroupViewHolder ctaHolder = new FindGroupViewHolder(view);
                holder = ctaHolder;
                // The call-to-action holder is stored on its card under its own tag id, separate
                // from the story tag the click listeners read.
                ctaHolder.card.setTag(R.id.call_to_action_tag, holder);
            } else {

                View view = inflater.inflate(R.layout.item_storycard, parent, false);

                ViewHolder storyHolder = new ViewHolder(view);
                holder = storyHolder;
                // The story tag lets click listeners recover the holder, and so its position and
                // story, from the tapped card.
                storyHolder.card.setOnClickListener(clickListenerInternal);
                storyHolder.card.setTag(R.id.story_tag, holder);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder.getItemViewType() == 0) {
                FindGroupViewHolder vh = (FindGroupViewHolder) viewHolder;
                picasso.load(assetProvider.getCallToActionFileName("success-stories"))
                        .placeholder(R.drawable.thumb_placeholder)
                        .into(vh.image);
            } else {
                ViewHolder vh = (ViewHolder) viewHolder;
                // Keeps the adapter position before conversion, because selection and taps work in
                // adapter positions.
                vh.position = position;
                vh.card.setSelected(selected == position);
                if (selected == position) {
                    previousSelected = vh.card;
                }

                // Subtracts one for each call-to-action slot before this position. Example: with
                // slots {8, 20}, position 9 reads story 8 and position 21 reads story 19.
                if (loginHelper.getAccount() == null) {
                    int newPos = position;
                    for (int ctaPosition : ctaPositions) {
                        if (position > ctaPosition) {
                            newPos--;
                        }
                    }
                    position = newPos;
                }

                SuccessStory story = stories.get(position);
                vh.title.setText(story.title);
                // Uses the short intro when present, otherwise the global introduction, and
                // renders either as HTML.
                vh.blurb.setText(Html.fromHtml(TextUtils.isEmpty(story.shortIntro) ? story.globalIntroduction : story.shortIntro));
                ImageHelper.getInstance(vh.image.getContext()).loadThumbnail(vh.image, "success-stories", story.pageName, R.drawable.thumb_placeholder);
                vh.story = story;
            }
        }

        /**
         * Width is applied on attach rather than on bind, so cards already bound pick up a width
         * changed by setCardWidth when they are reattached.
         */
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (holder.getItemViewType() == 0) {
                FindGroupViewHolder vh = (FindGroupViewHolder) holder;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vh.card.getLayoutParams();
                params.width = cardWidth;
                vh.card.setLayoutParams(params);
            } else {
                ViewHolder vh = (ViewHolder) holder;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vh.card.getLayoutParams();
                params.width = cardWidth;
                vh.card.setLayoutParams(params);
            }
        }

        @Override
        public int getItemCount() {
            // Call-to-action slots add to the count only while signed out and only if stories
            // exist. Example: 25 stories gives 25 + 2 = 27 items.
            return loginHelper.getAccount() == null && stories.size() > 0 ? stories.size() + ctaPositions.size() : stories.size();
        }

        /**
         * Finds the story's index by pageName, then adds one for each slot at or before it.
         * Example: with slots {8, 20}, story 8 becomes 9 and story 19 becomes 20 and then 21.
         */
        public int getItemPosition(String storyName) {
            int position = 0;
            for (; position < stories.size(); position++) {
                SuccessStory story = stories.get(position);
                if (story.pageName.equals(storyName)) {
                    break;
                }
            }
            if (loginHelper.getAccount() == null) {
                for (int ctaPosition : ctaPositions) {
                    if (position >= ctaPosition) {
                        position++;
                    }
                }
            }
            return position;
        }

        /**
         * Slots are recalculated for the new list size before the full refresh, so counts and
         * types agree.
         */
        public void setStories(ArrayList<SuccessStory> stories) {
            this.stories = stories;
            addCtas();
            notifyDataSetChanged();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.story_image)
        ImageView image;
        @Bind(R.id.story_title)
        TextView title;
        @Bind(R.id.story_blurb)
        TextView blurb;
        @Bind(R.id.card)
        CardView card;

        SuccessStory story;
        /**
         * Adapter position from the latest bind, which counts call-to-action slots; it is not a
         * story index.
         */
        int position;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class FindGroupViewHolder extends JalmeRenBaseFragment.CallToActionViewHolder {
        @Bind(R.id.cta_image)
        ImageView image;

        @Bind(R.id.card)
        CardView card;

        FindGroupViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            url = "http://www.groups.example/joining-a-group/";
            // A card tap runs the base holder's call-to-action listener first, then sends the
            // analytics event.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callToActionClickListener.onClick(v);
                    sendAnalytics();
                }
            });
        }

        @Override
        protected void sendAnalytics() {
            getAppComponent().analytics().send(new AnalyticEvent("group-search", "CTA-click", "success-CTA"));
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only story cards carry R.id.story_tag, so this listener is wired only to them
            // through the adapter.
            ViewHolder vh = (ViewHolder) v.getTag(R.id.story_tag);
            SuccessStory story = vh.story;
            getBus().post(new LoadSuccessStoryEvent(story, true));
        }
    };

    private final LoaderManager.LoaderCallbacks<ArrayList<SuccessStory>> callbacks = new LoaderManager.LoaderCallbacks<ArrayList<SuccessStory>>() {
        @Override
        public Loader<ArrayList<SuccessStory>> onCreateLoader(int id, Bundle args) {
            return new SuccessStoryListLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<SuccessStory>> loader, ArrayList<SuccessStory> stories) {
            // A null result leaves the current list in place.
            if (stories != null) {
                adapter.setStories(stories);
                // Replays a story request made while the list was still empty; it runs after
                // setStories so the name resolves against the new list and its slots.
                if (storyToLoad != null) {
                    loadStory(storyToLoad);
                    storyToLoad = null;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<SuccessStory>> loader) {

        }
    };
}

/*
 * Shows one day's menu as a vertical list. The first row is a header with the day number and a
 * key; each later row is a menu entry with its title, HTML description and one button per linked
 * recipe. A hero image sits behind the list. The adapter is attached only after the hero has a
 * measured height, because the header row's top margin is set to that height so entries start
 * below the image. Scroll deltas are summed into scrollPosition, and the hero moves by half that
 * total for a parallax effect. An InvalidateHeaderEvent re-measures the hero, rebuilds the adapter
 * and resets the scroll state.
 */
package com.jalmeren.features.sevendaymenu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeren.R;
import com.jalmeren.JalmeRenTagHandler;
import com.jalmeren.base.JalmeRenBaseFragment;
import com.jalmeren.events.InvalidateHeaderEvent;
import com.jalmeren.model.Recipe;
import com.jalmeren.model.SwMenu;
import com.jalmeren.resources.ImageHelper;
import com.squareup.otto.Subscribe;

public class SevenDayMenuDayFragment extends JalmeRenBaseFragment {
    /**
     * Keys for the Bundle built in newInstance.
     */
    private static final String ARG_DAY = "day";
    private static final String ARG_VEGETARIAN = "vegetarian";

    @Bind(R.id.recyclerView) RecyclerView recyclerView;
    @Bind(R.id.hero) ImageView hero;
    private SwMenu day;

    private LinearLayoutManager layoutManager;

    private MenuDayAdapter adapter;

    /**
     * Running total of negated vertical scroll deltas since the list was last reset; only the
     * scroll listener and the header reset change it.
     */
    int scrollPosition = 0;
    /**
     * Hero height in pixels, captured once the hero is laid out with a nonzero height. Used as the
     * header row's top margin, so it must be set before the adapter binds position 0.
     */
    private int headerHieght;

    public static SevenDayMenuDayFragment newInstance(SwMenu day, boolean vegetarian) {
        SevenDayMenuDayFragment frag = new SevenDayMenuDayFragment();
        Bundle args = new Bundle(1);
        args.putParcelable(ARG_DAY, day);
        args.putBoolean(ARG_VEGETARIAN, vegetarian);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; day is used unguarded in onCreateView and by
        // the adapter.
        day = getArguments().getParcelable(ARG_DAY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sevenday_day, container, false);
        ButterKnife.bind(this, view);

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        scrollPosition = 0;
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive as the list scrolls toward its end, so the total goes negative:
                // two scrolls of 40 give -80, and onScroll lifts the hero by 40.
                scrollPosition -= dy;
                onScroll(scrollPosition);
            }
        });

        // The hero path is the day's image path and the hero filename joined by a slash; the
        // placeholder drawable is shown until the image loads.
        ImageHelper.getInstance(getActivity()).loadImage(hero, String.format("%s/%s", day.image, ImageHelper.ImageType.IMAGE_TYPE_HERO.filename), true, R.drawable.hero_placeholder);

        // Before first layout the hero height is zero, so the adapter is created here once a
        // nonzero height appears. The listener then removes itself, so this setup runs once per
        // created view.
        hero.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (hero.getHeight() > 0) {
                    hero.removeOnLayoutChangeListener(this);

                    headerHieght = hero.getHeight();
                    adapter = new MenuDayAdapter(day);

                    recyclerView.setAdapter(adapter);
                    layoutManager.scrollToPosition(0);
                }
            }
        });
        return view;
    }

    @Subscribe
    public void onHeaderInvalidated(InvalidateHeaderEvent event) {
        // The height is read on the hero's next layout change rather than now, since the new
        // configuration may resize it. The adapter is then rebuilt with that height, and both the
        // list and the hero return to their unscrolled position.
        hero.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (hero.getHeight() > 0) {
                    hero.removeOnLayoutChangeListener(this);

                    headerHieght = hero.getHeight();
                    adapter = new MenuDayAdapter(day);
                    recyclerView.setAdapter(adapter);
                    layoutManager.scrollToPosition(0);
                    scrollPosition = 0;
                    onScroll(scrollPosition);
                }
            }
        });
    }

    private void onScroll(int scrollPosition) {
        // Moves the hero at half the list's speed; a total of -120 shifts it up 60 pixels.
        hero.setTranslationY(0.5f * scrollPosition);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private int getScreenWidth() {
        //determine the width of the screen
        WindowManager wm = (WindowManager) getActivity().getSystemService(Activity.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Each recipe button carries its Recipe as a tag, set in onBindViewHolder; a click starts the
     * intent that recipe builds.
     */
    final View.OnClickListener recipeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Recipe r = (Recipe) v.getTag();
            Intent i = r.generateViewIntent(getActivity());
            startActivity(i);
        }
    };

    private class MenuDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final SwMenu day;

        public MenuDayAdapter(SwMenu day) {
            this.day = day;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the header at position 0; every other position is an entry row.
            return position == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View view;
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day_header, parent, false);
                    TextView keyView = (TextView) view.findViewById(R.id.menu_key);
                    keyView.setText(Html.fromHtml(getString(R.string.menu_key)));
                    holder = new HeaderViewHolder(view);
                    break;
                default:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
                    holder = new DayViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                HeaderViewHolder vh = (HeaderViewHolder)holder;
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)vh.container.getLayoutParams();
                // Pushes the header content down by the hero height, so the list begins below the
                // image and scrolls up over it.
                params.setMargins(0, headerHieght, 0, 0);
                vh.container.setLayoutParams(params);

                // With dayOfWeek 3 the header reads "Day 3".
                vh.title.setText(String.format("Day %d", day.dayOfWeek));
            } else {
                DayViewHolder vh = (DayViewHolder) holder;
                // Row 0 is the header, so row n shows body entry n-1. With three entries
                // getItemCount returns 4, and row 3 reads body.get(2).
                SwMenu.Entry entry = day.body.get(position-1);
                vh.title.setText(entry.title);
                // Strips p tags with their attributes, so "<p class=x>a</p>" becomes "a"; the
                // entry itself keeps its body.
                String body = entry.body.replaceAll("<(/?)p([^>]*?)>", "");
                vh.description.setText(Html.fromHtml(body, null, JalmeRenTagHandler.getInstance(getActivity())));

                // Recycled rows keep the buttons from earlier bindings, so existing children are
                // reused in order and a new button is inflated only when the container runs out.
                int childIndex = 0;

                if (entry.recipeObjects != null) {
                    for (Recipe r : entry.recipeObjects) {
                        View v = vh.recipesContainer.getChildAt(childIndex++);

                        if (v == null) {
                            v = LayoutInflater.from(vh.recipesContainer.getContext()).inflate(R.layout.item_menurecipebutton, vh.recipesContainer, false);
                            vh.recipesContainer.addView(v);
                        }

                        Button b = (Button) v.findViewById(R.id.menu_recipebutton);
                        b.setOnClickListener(recipeButtonClickListener);
                        b.setText(r.title);
                        b.setTag(r);
                    }
                }
                // Removes leftover buttons. A row that last showed three recipes and now shows one
                // loses children 1 and 2; with null recipeObjects every child is removed.
                while (childIndex < vh.recipesContainer.getChildCount()) {
                    vh.recipesContainer.removeViewAt(childIndex);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null day gives an empty list; otherwise there is one extra slot for the header
            // row.
            return day == null ? 0 : day.body.size() + 1;
        }
    }

    class DayViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.menu_title) TextView title;
        @Bind(R.id.menu_description) TextView description;
        @Bind(R.id.recipes_container) LinearLayout recipesContainer;

        public DayViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.menu_day) TextView title;
        @Bind(R.id.container) LinearLayout container;

        public HeaderViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    @Override
    protected String getScreenName() {
        return null;
    }
}

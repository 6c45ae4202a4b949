/*
 * Shows one week of seven-day menus, either vegetarian or not, as cards in a list or grid, and
 * keeps a selected day in step with the rest of the screen. A loader supplies the menus, and
 * onLoadFinished builds a MenuAdapter. While no account is signed in, the adapter inserts a
 * call-to-action card at slot four and maps positions to menu indexes around it. Clicking a card
 * posts a SevenDayPageChangedEvent in the two-panel layout, or otherwise starts the detail
 * activity. Incoming page events set the adapter's selected day, or park it in selection until the
 * adapter exists, and they clear the selection in the other diet's tab.
 */
package com.jalmeren.features.sevendaymenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeren.R;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.base.JalmeRenBaseFragment;
import com.jalmeren.events.SevenDayPageChangedEvent;
import com.jalmeren.features.authentication.LoginHelper;
import com.jalmeren.model.SwMenu;
import com.jalmeren.resources.AssetProvider;
import com.jalmeren.resources.ImageHelper;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.valleno.components.analytics.model.AnalyticEvent;
import uk.co.valleno.thedistancekit.grid.SpacesItemDecoration;

public class SevenDayMenuWeekFragment extends JalmeRenBaseFragment {

    private static final int LOADER_MENUS = 1;
    /**
     * Key under which newInstance stores the diet flag and onCreate reads it back.
     */
    private static final String ARG_VEGETARIAN = "vegetarian";
    @Bind(R.id.recycler)
    RecyclerView recyclerView;

    private LoginHelper loginHelper;
    private boolean twoPanel;
    /**
     * A day waiting to be applied once the adapter exists. onPageChangedEvent sets it when no
     * adapter is ready, and onLoadFinished consumes it and resets it to NO_POSITION (-1).
     */
    private int selection = RecyclerView.NO_POSITION;

    /**
     * Create fragments through this method: onCreate reads the flag from these arguments, and a
     * fragment with no arguments would fail there.
     */
    public static SevenDayMenuWeekFragment newInstance(boolean vegetarian) {
        SevenDayMenuWeekFragment frag = new SevenDayMenuWeekFragment();
        Bundle args = new Bundle(1);
        args.putBoolean(ARG_VEGETARIAN, vegetarian);
        frag.setArguments(args);
        return frag;
    }

    MenuAdapter adapter;
    boolean vegetarian;
    AssetProvider assetProvider;
    /**
     * Kept so updateViews can find laid-out card views by adapter position and onLoadFinished can
     * jump to a pending day.
     */
    RecyclerView.LayoutManager layoutManager;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only menu card views carry this listener and the menu_tag tag, so the holder here is
            // always a menu card's.
            ViewHolder vh = (ViewHolder) v.getTag(R.id.menu_tag);
            SwMenu m = vh.menu;
            // In two panels the day is broadcast on the bus with smooth scrolling requested. In
            // one panel the detail activity opens for that day instead.
            if (twoPanel) {
                getBus().post(new SevenDayPageChangedEvent(vegetarian, m.dayOfWeek, true));
            } else {
                openSelection(m.dayOfWeek);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assetProvider = JalmeRenApplication.get(getActivity()).getAssetProvider();
        vegetarian = getArguments().getBoolean(ARG_VEGETARIAN);
        loginHelper = JalmeRenApplication.get(getActivity()).getLoginHelper();
        // A resource flag, so it can differ between configurations. It decides click behaviour and
        // whether any selection is shown.
        twoPanel = getResources().getBoolean(R.bool.two_panel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.generic_gridview, container, false);
        ButterKnife.bind(this, view);
        // Example: a value of 2 gives a two-column grid, and 1 or less gives a vertical list.
        int columns = getResources().getInteger(R.integer.seven_day_columns);
        if (columns > 1) {
            layoutManager = new GridLayoutManager(getActivity(), columns);
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
        }
        // Spacing between items is twice the recycler's own left and top padding.
        recyclerView.addItemDecoration(new SpacesItemDecoration(2 * recyclerView.getPaddingLeft(), 2 * recyclerView.getPaddingTop()));
        recyclerView.setLayoutManager(layoutManager);
        // initLoader reuses an existing loader for this id, so a recreated view gets the last
        // loaded menus again instead of starting a new load.
        getLoaderManager().initLoader(LOADER_MENUS, getArguments(), callbacks);

        // Only the single-panel layout reopens a saved day, and it does so as the detail activity.
        // A missing key reads as NO_POSITION and opens nothing.
        if (!twoPanel && savedInstanceState != null && savedInstanceState.getInt("selection", RecyclerView.NO_POSITION) != RecyclerView.NO_POSITION) {
            openSelection(savedInstanceState.getInt("selection"));
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before the first load there is no adapter, so nothing is saved.
        if (adapter != null) {
            outState.putInt("selection", adapter.selected);
        }
    }

    @Subscribe
    public void onPageChangedEvent(SevenDayPageChangedEvent event) {
        // Both tabs' fragments receive each event. The one whose diet matches takes the day, and
        // the other clears its highlight.
        if (event.vegetarian == vegetarian) {
            if (adapter == null) {
                // No adapter yet, so the day is kept for onLoadFinished to apply.
                selection = event.day;
            } else {
                adapter.setSelection(event.day);
                // Day numbers start at 1 while menu indexes start at 0, hence the minus one before
                // mapping to an adapter position; day -1 (none chosen) does not scroll.
                if (event.day != RecyclerView.NO_POSITION)
                    recyclerView.smoothScrollToPosition(adapter.getItemPosition(event.day - 1));
            }
        } else {
            if (adapter != null) {
                adapter.setSelection(RecyclerView.NO_POSITION);
            }
        }
    }

    private final LoaderManager.LoaderCallbacks<ArrayList<SwMenu>> callbacks = new LoaderManager.LoaderCallbacks<ArrayList<SwMenu>>() {
        @Override
        public Loader<ArrayList<SwMenu>> onCreateLoader(int id, Bundle args) {
            // The loader is given the diet flag directly; the args bundle is not read.
            return new MenuLoader(getActivity(), vegetarian);
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<SwMenu>> arrayListLoader, ArrayList<SwMenu> menus) {
            // A null result leaves the list without an adapter, so any pending selection stays
            // parked.
            if (menus != null) {
                // Each finished load replaces the adapter, which starts with no selected day.
                recyclerView.setAdapter(adapter = new MenuAdapter(getActivity(), menus, clickListener));
                if (selection != RecyclerView.NO_POSITION) {
                    adapter.setSelection(selection);
                    // Example: pending day 5 with no account becomes menu index 4, and
                    // getItemPosition moves it past the call-to-action slot to position 5. The
                    // jump is immediate, unlike the smooth scroll used for events.
                    layoutManager.scrollToPosition(adapter.getItemPosition(selection - 1));
                    selection = RecyclerView.NO_POSITION;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<SwMenu>> arrayListLoader) {
        }
    };

    public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        private final ArrayList<SwMenu> menus;
        private final Picasso picasso;
        private final View.OnClickListener clickListener;
        /**
         * Adapter position of the call-to-action card, the fifth item. It is used only while no
         * account is signed in.
         */
        private final int CTA_POSITION = 4;

        /**
         * Card views use this listener. In two panels it highlights the tapped card and records
         * its day before handing the click to the fragment's listener.
         */
        View.OnClickListener clickListenerInternal = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (twoPanel) {
                    ViewHolder viewHolder = (ViewHolder) v.getTag(R.id.menu_tag);
                    v.setSelected(true);
                    // Because selected is set first, a setSelection call with the same day from
                    // the posted event, if it comes back here, returns early.
                    MenuAdapter.this.setSelection(viewHolder.menu.dayOfWeek);
                }
                MenuAdapter.this.clickListener.onClick(v);
            }
        };

        private MenuAdapter(Context context, ArrayList<SwMenu> menus, View.OnClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.menus = menus;
            picasso = Picasso.with(context);
            this.clickListener = clickListener;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the call-to-action card and type 1 is a menu card. Example: with no
            // account, position 4 is type 0 and every other position is type 1. With an account,
            // every position is type 1.
            return loginHelper.getAccount() == null && position == CTA_POSITION ? 0 : 1;
        }

        /**
         * Day number of the highlighted card, or NO_POSITION. It changes only in the two-panel
         * layout.
         */
        private int selected = RecyclerView.NO_POSITION;

        public void setSelection(int day) {
            // Outside two panels this does nothing, and an unchanged day is skipped.
            if (twoPanel && day != selected) {
                selected = day;
                updateViews();
            }
        }

        private void updateViews() {
            boolean set = false;
            for (int i = 0; i < getItemCount(); i++) {
                // Only positions that have a laid-out view are visited. The call-to-action view
                // carries no menu_tag, so its holder is null and it is skipped.
                if (layoutManager.findViewByPosition(i) != null) {
                    ViewHolder holder = (ViewHolder) layoutManager.findViewByPosition(i).getTag(R.id.menu_tag);
                    if (holder != null) {
                        holder.card.setSelected(holder.menu.dayOfWeek == selected);
                        // set ends up true once any visible card holds the selected day.
                        if (!set && !holder.card.isSelected()) {
                            set = false;
                        } else {
                            set = true;
                        }
                    }
                }
            }

            // When no visible card matched, the selected day's item is marked changed so
            // onBindViewHolder applies the highlight when that item is bound.
            if (!set && selected != RecyclerView.NO_POSITION) {
                notifyItemChanged(getItemPosition(selected - 1));
            }
        }

        // Maps a menu index to its adapter position, skipping the call-to-action card when it is shown
        private int getItemPosition(int position) {
            return loginHelper.getAccount() == null && position >= CTA_POSITION ? position + 1 : position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder;
            if (viewType == 0) {
                View view = inflater.inflate(R.layout.item_cta_card, parent, false);
                holder = new FindGroupViewHolder(view);
                // The call-to-action view is tagged under its own key, so menu_tag lookups on it
                // return null.
                view.setTag(R.id.call_to_action_tag, holder);
            } else {
                View view = inflater.inflate(R.layout.item_menucard, parent, false);
                view.setOnClickListener(clickListenerInternal);
                holder = new ViewHolder(view);
                ((ViewHolder) holder).cookTimeIcon.setColorFilter(getResources().getColor(android.R.color.white));
                view.setTag(R.id.menu_tag, holder);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            if (viewHolder.getItemViewType() == 0) {
                FindGroupViewHolder vh = (FindGroupViewHolder) viewHolder;
                // The image comes from the asset provider's file for this screen and is scaled to
                // fill and cropped, with a placeholder shown while loading.
                picasso.load(assetProvider.getCallToActionFileName("7-day-menus"))
                        .placeholder(R.drawable.thumb_placeholder)
                        .fit()
                        .centerCrop()
                        .into(vh.image);
            } else {

                // Positions after the call-to-action slot shift back by one. Example: with no
                // account, position 6 maps to menu index 5; with an account, position 6 stays
                // index 6.
                int i = loginHelper.getAccount() == null && position > CTA_POSITION ? position - 1 : position;

                ViewHolder vh = (ViewHolder) viewHolder;
                SwMenu m = menus.get(i);
                vh.day.setText(String.format("Day %d", m.dayOfWeek));
                vh.title.setText(m.title);
                vh.description.setText(m.generateOverview());
                vh.time.setText(m.time);
                // Recycled cards take their highlight from the current selected day here.
                vh.card.setSelected(selected == m.dayOfWeek);

                ImageHelper.getInstance(getActivity()).loadImage(vh.image,
                        String.format("%s/%s", m.image, ImageHelper.ImageType.IMAGE_TYPE_THUMBNAIL.filename),
                        true,
                        R.drawable.seven_day_thumb_placeholder);
                // The menu is stored on the holder for clicks and selection checks to read.
                vh.menu = m;
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Reapply the selection state when a card is reattached
            if(holder instanceof ViewHolder) {
                ((ViewHolder)holder).card.setSelected(selected == ((ViewHolder)holder).menu.dayOfWeek);
            }
        }

        @Override
        public int getItemCount() {
            // While no account is signed in there is one extra item for the call-to-action card,
            // so seven menus give eight items.
            return loginHelper.getAccount() == null ? menus.size() + 1 : menus.size();
        }
    }

    /**
     * Holds the call-to-action card. The base CallToActionViewHolder supplies the url field it
     * sets and the sendAnalytics hook it overrides, and this class adds the bound image.
     */
    class FindGroupViewHolder extends CallToActionViewHolder {

        @Bind(R.id.cta_image)
        ImageView image;

        FindGroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            url = "http://www.weightclub.example/joining-a-group/";
        }


        @Override
        protected void sendAnalytics() {
            // Sends a fixed group-search event tagged with this screen's call to action.
            getAppComponent().analytics().send(new AnalyticEvent("group-search", "CTA-click", "7-day-menu-CTA"));
        }
    }

    /**
     * Static, so it keeps no reference to the fragment. Its view fields are filled by
     * ButterKnife.bind in the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.menu_image)
        ImageView image;
        @Bind(R.id.menu_day)
        TextView day;
        @Bind(R.id.menu_title)
        TextView title;
        @Bind(R.id.menu_time)
        TextView time;
        @Nullable
        @Bind(R.id.menu_description)
        TextView description;
        @Bind(R.id.menu_cookTime)
        ImageView cookTimeIcon;
        @Bind(R.id.card)
        CardView card;
        SwMenu menu;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Starts the detail screen for a day from the hosting activity with request code 0, so the
     * result is delivered to the activity's onActivityResult, not to this fragment's.
     */
    private void openSelection(int selection) {
        Intent viewDayIntent = new Intent(getActivity(), SevenDayMenuDetailActivity.class);
        viewDayIntent.putExtra("com.jalmeren.extra.DAY_OF_WEEK", selection);
        viewDayIntent.putExtra("com.jalmeren.extra.VEGETARIAN", vegetarian);
        getActivity().startActivityForResult(viewDayIntent, 0);
    }

}

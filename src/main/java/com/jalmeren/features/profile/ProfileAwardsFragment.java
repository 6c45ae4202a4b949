/*
 * Shows a grid of award images beneath a full-width header and fills it when the parent profile
 * screen calls onProfileLoaded. The adapter maps position 0 to the header and position n to award
 * n-1. Each award row starts a Picasso load tagged with its award index, then loadBitmap either
 * reuses a decoded bitmap from bitmapMap or starts a BitmapWorkerTask. The task and the adapter
 * share bitmapMap and recycledArray, so a late decode is not placed on a row that has since been
 * recycled. onCreateView must run before onProfileLoaded, because setupRecyclerView notifies the
 * adapter created there.
 */
package com.jalmeren.features.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeren.R;
import com.jalmeren.model.Award;
import com.jalmeren.model.AwardsHelper;
import com.jalmeren.model.Profile;
import com.squareup.picasso.Picasso;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ProfileAwardsFragment extends Fragment implements ProfileParentFragment.ProfileLoadedCallback {

    private Profile profile;

    GridLayoutManager layoutManager;
    RecyclerView.Adapter adapter;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Decoded award bitmaps keyed by award index (position minus one); soft references let memory
     * pressure reclaim them, so a null get() means it must be decoded again. Synchronized, since
     * decode tasks write it off the main thread.
     */
    private Map<Integer, SoftReference<Bitmap>> bitmapMap = Collections.synchronizedMap(new WeakHashMap<Integer, SoftReference<Bitmap>>());
    /**
     * Keyed by award index: true once that row is recycled and false again when it is rebound. A
     * key that was never stored reads as false.
     */
    private SparseBooleanArray recycledArray = new SparseBooleanArray();

    /**
     * Empty until a profile arrives, so at first only the header row shows.
     */
    private ArrayList<Award> awards = new ArrayList<>();

    public static ProfileAwardsFragment newInstance() {
        return new ProfileAwardsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_profile_awards, container, false);
        ButterKnife.bind(this, layout);

        final int cols = getResources().getInteger(R.integer.number_of_columns);

        layoutManager = new GridLayoutManager(getActivity(), cols);
        // Only position 0 takes every column. With cols = 3, the header fills a row and the awards
        // follow three per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (position == 0) ? cols : 1;
            }
        });

        adapter = new AwardAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The holder was stored under award_tag in onCreateViewHolder, so this yields the
                // award most recently bound to the tapped view.
                ViewHolder viewHolder = (ViewHolder) v.getTag(R.id.award_tag);
                Award award = viewHolder.award;
                getAwardsHelper().getCertificateFragment(award).show(getActivity().getSupportFragmentManager(), null);
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void loadBitmap(ImageView imageView, int position) {
        // Decodes again both when there is no entry and when memory pressure has cleared the soft
        // reference.
        if (bitmapMap.get(position) == null || bitmapMap.get(position).get() == null) {
            BitmapWorkerTask task = new BitmapWorkerTask(imageView, position);
            task.execute();
        } else {
            // Cancels the Picasso request tagged with the same award index, so it cannot later
            // overwrite the cached bitmap set below.
            Picasso.with(getActivity()).cancelTag(position);
            imageView.setImageBitmap(bitmapMap.get(position).get());
        }
    }

    private AwardsHelper getAwardsHelper() {
        return AwardsHelper.getInstance(getActivity());
    }

    @Override
    public void onProfileLoaded(Profile profile) {
        this.profile = profile;
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Drops cached bitmaps because, once the list is reloaded, an index may refer to a
        // different award.
        bitmapMap.clear();
        awards = getAwardsHelper().getAwards();
        adapter.notifyDataSetChanged();
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.awards_text) TextView text;

        public HeaderViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.award_image) ImageView image;
        Award award;
        /**
         * Holds the award index (adapter position minus one), not the adapter position, matching
         * the keys of bitmapMap and recycledArray.
         */
        int position;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public class AwardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        private final View.OnClickListener clickListener;

        private AwardAdapter(Context context, View.OnClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            this.clickListener = clickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder;

            // getItemViewType returns 0 only for position 0, so exactly one header holder type
            // exists.
            if (viewType == 0) {
                View view = inflater.inflate(R.layout.item_awards_header, parent, false);
                holder = new HeaderViewHolder(view);
                view.setTag(R.id.awards_header_tag, holder);
            } else {
                View view = inflater.inflate(R.layout.item_award, parent, false);
                view.setOnClickListener(clickListener);
                holder = new ViewHolder(view);
                view.setTag(R.id.award_tag, holder);
            }

            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            int type;
            switch (position) {
                case 0: {
                    type = 0;
                    break;
                }
                default: {
                    type = 1;
                    break;
                }
            }
            return type;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                // Header
                HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
                if (awards.isEmpty()) {
                    viewHolder.text.setText(R.string.awards_detail_none);
                } else {
                    viewHolder.text.setText(R.string.awards_detail);
                }
            } else {
                // Skips the header row, so adapter position 1 maps to award 0.
                final int awardIndex = position - 1;
                ViewHolder viewHolder = (ViewHolder) holder;

                Award award = awards.get(awardIndex);

                viewHolder.position = awardIndex;
                viewHolder.award = award;

                // Stays -1 when the award type matches none of the three cases below.
                int resourceId = -1;

                switch (award.type) {
                    case Weight:
                        // Weight awards take a drawable chosen per index by the helper, while the
                        // other two types use fixed drawables.
                        resourceId = getAwardsHelper().getAwardResourceId(awardIndex);
                        break;
                    case Club10:
                        resourceId = R.drawable.awards_club_ten;
                        break;
                    case Target:
                        resourceId = R.drawable.awards_target;
                        break;
                    default:
                        break;
                }

                // The award index is used as the tag so that loadBitmap and BitmapWorkerTask can
                // cancel this request.
                Picasso.with(getActivity()).load(resourceId).placeholder(R.drawable.awards_empty).tag(awardIndex).into(viewHolder.image);

                // Must follow the Picasso call. On a cache hit it cancels that request at once;
                // otherwise the decode task cancels it when finished.
                loadBitmap(viewHolder.image, awardIndex);
                // Marks the index as bound so that a pending decode for it may set the image.
                recycledArray.put(awardIndex, false);
            }
        }

        @Override
        public int getItemCount() {
            // The extra item is the header, so with no awards the count is 1 and the header shows
            // the "none" text.
            return awards.size() + 1;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                // Flags the index so that a decode finishing afterwards leaves the reused view
                // alone.
                recycledArray.put(viewHolder.position, true);
            }
        }
    }


    class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
        ImageView imageView;
        int position;

        public BitmapWorkerTask(ImageView imageView, int position) {
            this.imageView = imageView;
            this.position = position;
        }

        @Override
        protected Bitmap doInBackground(Void... unused) {
            // Runs off the main thread, which is why bitmapMap is a synchronized map.
            Bitmap bitmap = getAwardsHelper().getBitMap(position, false);
            // A null result is still stored. Its get() returns null, so later loadBitmap calls
            // decode again.
            bitmapMap.put(position, new SoftReference<>(bitmap));
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // Runs on the main thread and always cancels the index's Picasso request, even when
            // the bitmap is then discarded.
            Picasso.with(getActivity()).cancelTag(position);

            // Skips a recycled row, since its ImageView may now display another award.
            if (bitmap != null && !recycledArray.get(position)) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

}

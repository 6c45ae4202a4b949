/*
 * Shows one story: quoted title, HTML intro, body converted by the tag handler, hero image with an
 * optional play icon, and before and after images. A story object from an event or saved state is
 * shown directly through setupUi; a bare name goes through a loader, and a failed load opens the
 * story's web page in another app. The host pane calls setWidth, and the bus delivers stories to
 * show. setupUi needs bound views and a non-null story.
 */
package com.jalmeren.features.successstories;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalmeren.R;
import com.jalmeren.JalmeRenTagHandler;
import com.jalmeren.analytics.SWAnalytics;
import com.jalmeren.base.JalmeRenBaseFragment;
import com.jalmeren.events.LoadSuccessStoryEvent;
import com.jalmeren.features.home.Navigation;
import com.jalmeren.model.SuccessStory;
import com.jalmeren.resources.ImageHelper;
import com.squareup.otto.Subscribe;

public class SuccessStoryFragment extends JalmeRenBaseFragment {
    private static final int LOADER_STORY = 1;

    public static final String EXTRA_STORY = "com.jalmeren.extra.STORY";
    /**
     * Width-to-height ratio of the before and after images; each is half the images row wide.
     */
    private final float IMAGE_RATIO = 0.445f;


    private SuccessStory story;

    /**
     * Package-private; read when the loader is created and by the video analytics event.
     */
    String storyName;

    @Bind(R.id.hero)
    ImageView hero;
    @Bind(R.id.hero_play)
    ImageView heroPlay;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.short_intro)
    TextView shortIntro;
    @Bind(R.id.body)
    TextView body;
    @Bind(R.id.before)
    ImageView before;
    @Bind(R.id.after)
    ImageView after;
    @Bind(R.id.container)
    LinearLayout container;
    @Bind(R.id.images)
    LinearLayout images;
    @Bind(R.id.hero_container)
    FrameLayout heroContainer;
    @Bind(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Zero means no width from the host yet; a stored value is applied when the view is created.
     */
    private int width = 0;

    public static SuccessStoryFragment newInstance(@Nullable String storyName) {
        Bundle args = new Bundle();

        if (storyName != null) {
            args.putString(EXTRA_STORY, storyName);
        }

        SuccessStoryFragment fragment = new SuccessStoryFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * May be called before the view exists; the width is then only stored and applied in
     * onCreateView.
     */
    public void setWidth(int width) {
        this.width = width;

        if (container != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
            params.width = this.width;
            container.setLayoutParams(params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_success_story, container, false);
        ButterKnife.bind(this, layout);
        // Binding the click makes the hero clickable; setupUi turns it on once a story has a video.
        heroContainer.setClickable(false);

        images.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (images.getWidth() != 0) {
                    images.removeOnLayoutChangeListener(this);

                    // E.g. images width 800: each image is 400 wide, height 400 / 0.445 ≈ 898.
                    float height = (images.getWidth() / 2) / IMAGE_RATIO;

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) after.getLayoutParams();
                    params.height = (int) height;
                    after.setLayoutParams(params);

                    params = (LinearLayout.LayoutParams) before.getLayoutParams();
                    params.height = (int) height;
                    before.setLayoutParams(params);

                    // Loading the argument story waits for this measurement, so the image heights
                    // are set first.
                    String storyName = getArguments().getString(EXTRA_STORY, null);
                    if (storyName != null) {
                        loadStory(storyName);
                    }
                }
            }
        });

        if (width != 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.container.getLayoutParams();
            params.width = width;
            this.container.setLayoutParams(params);
        }

        if (getArguments() != null) {
            storyName = getArguments().getString(EXTRA_STORY);
        }

        // A saved full story wins over a saved name, so the loader is skipped when possible.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("story")) {
                story = savedInstanceState.getParcelable("story");
            } else {
                storyName = savedInstanceState.getString("story_name", null);
            }
        }

        if (story != null) {
            loadStory(story);
        } else if (storyName != null) {
            loadStory(storyName);
        }

        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (story != null) {
            outState.putParcelable("story", story);
        }

        if (storyName != null) {
            outState.putString("story_name", storyName);
        }
    }

    @Subscribe
    public void onLoadStory(LoadSuccessStoryEvent event) {
        // A story object in the event wins over its name.
        if (event.story != null) {
            loadStory(event.story);
        } else if (event.storyName != null) {
            loadStory(event.storyName);
        }
    }

    private void loadStory(SuccessStory story) {
        this.story = story;
        this.storyName = story.pageName;
        setupUi();
    }

    public void loadStory(String storyName) {
        // Reloads only with no story yet or a different name; the loader is destroyed first
        // because initLoader would reuse one with the same id and its old name.
        if (story == null || !storyName.equals(this.storyName)) {
            this.storyName = storyName;

            getLoaderManager().destroyLoader(LOADER_STORY);
            getLoaderManager().initLoader(LOADER_STORY, null, callbacks);
        }
    }

    final LoaderManager.LoaderCallbacks<SuccessStory> callbacks = new LoaderManager.LoaderCallbacks<SuccessStory>() {

        @Override
        public Loader<SuccessStory> onCreateLoader(int id, Bundle args) {
            // storyName is read when the loader is created, so it must be set before initLoader.
            return new SuccessStoryLoader(getActivity(), storyName);
        }

        @Override
        public void onLoadFinished(Loader<SuccessStory> loader, SuccessStory data) {
            // Null means not found: the story's web page is offered through a chooser.
            if (data == null) {
                Toast.makeText(getActivity(), "Story not found, opening on website", Toast.LENGTH_SHORT).show();

                Uri storyUri = Uri.parse(String.format("http://www.example-club.example/success-stories/%s.aspx", storyName));

                Intent intent = new Intent(Intent.ACTION_VIEW, storyUri);
                startActivity(Intent.createChooser(intent, "Open story in other app"));

            } else {
                story = data;
                setupUi();
            }
        }

        @Override
        public void onLoaderReset(Loader<SuccessStory> loader) {
        }
    };

    /**
     * The fragment is reused for successive stories in the pane, so the view scrolls back to the
     * top.
     */
    private void setupUi() {
        sendScreen();
        scrollView.smoothScrollTo(0, 0);

        title.setText(String.format("“%s”", story.title));
        shortIntro.setText(Html.fromHtml(story.shortIntro));
        Spanned bodySpanned = JalmeRenTagHandler.getInstance(getActivity()).convertTags(story.body);
        body.setText(bodySpanned);

        ImageHelper.getInstance(getActivity()).loadHero(hero, "success-stories", story.pageName, R.drawable.hero_placeholder);

        ImageHelper.getInstance(getActivity()).loadImage(before, "success-stories", story.pageName, ImageHelper.ImageType.IMAGE_TYPE_BEFORE.filename, true, R.drawable.success_before_after_placeholder);
        ImageHelper.getInstance(getActivity()).loadImage(after, "success-stories", story.pageName, ImageHelper.ImageType.IMAGE_TYPE_AFTER.filename, true, R.drawable.success_before_after_placeholder);


        // Play icon and hero click only when a video with a non-empty id exists.
        if (story.video != null && !story.video.videoId.isEmpty()) {
            heroPlay.setVisibility(View.VISIBLE);
            heroContainer.setClickable(true);
        } else {
            heroPlay.setVisibility(View.GONE);
            heroContainer.setClickable(false);
        }
    }

    @Override
    protected String getScreenName() {
        // Null until a story is loaded.
        return story == null ? null : String.format("success-story-%s", story.pageName);
    }

    /**
     * Reachable only after setupUi made the hero clickable; it sends the analytics event, then
     * starts the video intent.
     */
    @OnClick(R.id.hero_container)
    void onHeroClick() {
        SWAnalytics.VideoEvent videoEvent = new SWAnalytics.VideoEvent("video-success", storyName);

        getAppComponent().analytics().send(videoEvent);

        startActivity(Navigation.getYoutubeIntent(getActivity(), story.video));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views once the view is destroyed.
        ButterKnife.unbind(this);
    }
}

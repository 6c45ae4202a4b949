/*
 * Connects the fragment_profile layout to a ProfileViewModel. The constructor finds the 21 views.
 * setViewModel and the view model's property-change callbacks set bits in mDirtyFlags, and
 * executeBindings later copies onto the views only the properties whose bits are set. The bits
 * are: 1 view model set or BR._all, 2 memberName, 4 weighInEnabled, 8 weighInDisabledTextMessage,
 * 16 weighInTextVisibility, 32 progressChartVisibility, 64 infoVisibility and 128 full refresh.
 * The included profile_summary binding gets the same view model, and its own pending bindings run
 * at the end of each pass. Every read and write of mDirtyFlags happens while holding the binding's
 * own lock.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.jalmeren.R;
import com.jalmeren.features.profile.ProfileViewModel;

import uk.co.valleno.components.BR;

public class FragmentProfileBinding extends ViewDataBinding {
    /**
     * Shared layout tables, filled in the static block at the end: sIncludes places
     * profile_summary, and sViewsWithIds maps plain view ids to slots in the bindings array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final FrameLayout awardContainer;
    public final Button buttonWeighIn;
    public final LinearLayout buttons;
    public final LineChart chart;
    public final CheckBox checkClub10;
    public final CheckBox checkTarget;
    public final ImageView infoButton;
    public final TextView interact;
    public final ImageView latestAward;
    /**
     * Set of pending change bits; zero means the views already show the current view model.
     */
    private long mDirtyFlags;
    private ProfileViewModel mViewModel;
    private final ScrollView scrollView;
    private final LinearLayout contentLayout;
    private final ProfileSummaryBinding profileSummary;
    private final TextView progressChartTitle;
    private final LinearLayout progressChartContainer;
    public final TextView message;
    public final FrameLayout noProgress;
    public final TextView profileMemberName;
    public final Button profileProgressExtraButton;
    public final CheckBox profileToggleHomeScreen;
    public final TextView profileToggleHomeScreenLabel;
    public final TextView weighInText;

    public FragmentProfileBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the count of observable slots; slot 0 holds the view model and is the only case
        // handled in onFieldChange. mDirtyFlags starts with every bit set until invalidateAll
        // below narrows it to 128.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        // mapBindings walks the view tree once and returns 21 entries, indexed by the layout's
        // binding tags and by sViewsWithIds; slot 9 holds the included binding rather than a view.
        Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.awardContainer = (FrameLayout)bindings[10];
        this.buttonWeighIn = (Button)bindings[3];
        // Views that carry expressions have their binding tag cleared once found; views found only
        // by id (slots 10 to 20) are left as they are.
        this.buttonWeighIn.setTag(null);
        this.buttons = (LinearLayout)bindings[13];
        this.chart = (LineChart)bindings[12];
        this.checkClub10 = (CheckBox)bindings[14];
        this.checkTarget = (CheckBox)bindings[15];
        this.infoButton = (ImageView)bindings[8];
        this.infoButton.setTag(null);
        this.interact = (TextView)bindings[6];
        this.interact.setTag(null);
        this.latestAward = (ImageView)bindings[11];
        this.scrollView = (ScrollView)bindings[0];
        this.scrollView.setTag(null);
        this.contentLayout = (LinearLayout)bindings[1];
        this.contentLayout.setTag(null);
        this.profileSummary = (ProfileSummaryBinding)bindings[9];
        // Marks profileSummary as contained in this binding; its bindings are then run from
        // executeBindings through executeBindingsOn.
        this.setContainedBinding(this.profileSummary);
        this.progressChartTitle = (TextView)bindings[5];
        this.progressChartTitle.setTag(null);
        this.progressChartContainer = (LinearLayout)bindings[7];
        this.progressChartContainer.setTag(null);
        this.message = (TextView)bindings[17];
        this.noProgress = (FrameLayout)bindings[16];
        this.profileMemberName = (TextView)bindings[2];
        this.profileMemberName.setTag(null);
        this.profileProgressExtraButton = (Button)bindings[18];
        this.profileToggleHomeScreen = (CheckBox)bindings[20];
        this.profileToggleHomeScreenLabel = (TextView)bindings[19];
        this.weighInText = (TextView)bindings[4];
        this.weighInText.setTag(null);
        this.setRootTag(root);
        // Sets bit 128 so that the first pass pushes every property, with a null view model if
        // none has been set yet.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, because 128 appears in every mask used by executeBindings
            // and so already covers every other bit.
            this.mDirtyFlags = 128L;
        }

        // The include is invalidated too, so a full refresh also reaches its views.
        this.profileSummary.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // With no bits of its own pending, the answer comes from the include.
        return this.profileSummary.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case BR.viewModel:
                this.setViewModel((ProfileViewModel)variable);
                break;
            default:
                // Ids that this layout doesn't declare change nothing and return false.
                variableSet = false;
        }

        return variableSet;
    }

    public void setViewModel(ProfileViewModel viewModel) {
        // Slot 0 now observes the new model in place of the old one, so its property changes
        // arrive in onFieldChange with localFieldId 0.
        this.updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 1 is in every mask, so a new view model refreshes all bound views and the
            // include on the next pass.
            this.mDirtyFlags |= 1L;
        }

        // Tells observers of this binding that its viewModel variable changed, then schedules a
        // rebind.
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public ProfileViewModel getViewModel() {
        return this.mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                // The cast matches what setViewModel registers in slot 0.
                return this.onChangeViewModel((ProfileViewModel)object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Maps a property id to its dirty bit and returns true when a rebind is needed. BR._all means
     * all properties and sets bit 1. Unknown ids return false.
     */
    private boolean onChangeViewModel(ProfileViewModel ViewModel, int fieldId) {
        boolean refreshRequired = true;
        switch(fieldId) {
            case BR._all:
                synchronized(this) {
                    this.mDirtyFlags |= 1L;
                    // The break inside each synchronized block ends the switch, so the cases don't
                    // fall through and each property id sets exactly one bit.
                    break;
                }
            case BR.infoVisibility:
                synchronized(this) {
                    this.mDirtyFlags |= 64L;
                    break;
                }
            case BR.memberName:
                synchronized(this) {
                    this.mDirtyFlags |= 2L;
                    break;
                }
            case BR.progressChartVisibility:
                synchronized(this) {
                    this.mDirtyFlags |= 32L;
                    break;
                }
            case BR.weighInDisabledTextMessage:
                synchronized(this) {
                    this.mDirtyFlags |= 8L;
                    break;
                }
            case BR.weighInEnabled:
                synchronized(this) {
                    this.mDirtyFlags |= 4L;
                    break;
                }
            case BR.weighInTextVisibility:
                synchronized(this) {
                    this.mDirtyFlags |= 16L;
                    break;
                }
            default:
                refreshRequired = false;
        }

        return refreshRequired;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            // The flags are copied and cleared under the lock, so changes reported while the views
            // are being updated set fresh bits and cause another pass instead of being lost.
            this.mDirtyFlags = 0L;
        }

        // These defaults apply when viewModel is null. Visibility 0 is View.VISIBLE, so with no
        // view model the info button, chart views and weigh-in text are shown, the weigh-in button
        // is disabled and both texts are set to null.
        int viewModelInfoVisibility = 0;
        boolean viewModelWeighInEnabled = false;
        int viewModelProgressChartVisibility = 0;
        int viewModelWeighInTextVisibility = 0;
        String viewModelMemberName = null;
        String viewModelWeighInDisabledTextMessage = null;
        ProfileViewModel viewModel = this.mViewModel;
        // Each mask combines 128, 1 and one property bit. For example, 0xc1 = 128 + 64 + 1
        // refreshes info visibility on a full refresh, a new view model or a change to
        // BR.infoVisibility.
        if ((0xffL & dirtyFlags) != 0L) {
            if ((0xc1L & dirtyFlags) != 0L && viewModel != null) {
                viewModelInfoVisibility = viewModel.getInfoVisibility();
            }
            if ((0x85L & dirtyFlags) != 0L && viewModel != null) {
                viewModelWeighInEnabled = viewModel.isWeighInEnabled();
            }
            if ((0xa1L & dirtyFlags) != 0L && viewModel != null) {
                viewModelProgressChartVisibility = viewModel.getProgressChartVisibility();
            }
            if ((0x91L & dirtyFlags) != 0L && viewModel != null) {
                viewModelWeighInTextVisibility = viewModel.getWeighInTextVisibility();
            }
            if ((0x83L & dirtyFlags) != 0L && viewModel != null) {
                viewModelMemberName = viewModel.getMemberName();
            }
            if ((0x89L & dirtyFlags) != 0L && viewModel != null) {
                viewModelWeighInDisabledTextMessage = viewModel.getWeighInDisabledTextMessage();
            }
        }

        // Each write is guarded by the same mask as its read, so a view is touched only when its
        // value was read in this pass. For example, a memberName change gives dirtyFlags 0x02;
        // only 0x83 matches it, so only profileMemberName is updated.
        if ((0x85L & dirtyFlags) != 0L) {
            this.buttonWeighIn.setEnabled(viewModelWeighInEnabled);
        }

        if ((0xc1L & dirtyFlags) != 0L) {
            this.infoButton.setVisibility(viewModelInfoVisibility);
        }

        if ((0xa1L & dirtyFlags) != 0L) {
            // One visibility value drives all three chart views, so they always show and hide
            // together.
            this.interact.setVisibility(viewModelProgressChartVisibility);
            this.progressChartTitle.setVisibility(viewModelProgressChartVisibility);
            this.progressChartContainer.setVisibility(viewModelProgressChartVisibility);
        }

        if ((0x81L & dirtyFlags) != 0L) {
            // 0x81 has no property bit, so profileSummary gets its view model only on a full
            // refresh or a view-model-level change, not on single property changes.
            this.profileSummary.setViewModel(viewModel);
        }

        if ((0x83L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.profileMemberName, viewModelMemberName);
        }

        if ((0x89L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.weighInText, viewModelWeighInDisabledTextMessage);
        }

        if ((dirtyFlags & 0x91L) != 0L) {
            this.weighInText.setVisibility(viewModelWeighInTextVisibility);
        }

        // Runs the include's pending bindings after its view model was set above, so it binds the
        // new model in the same pass.
        this.executeBindingsOn(this.profileSummary);
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate creates the binding class that matches the layout's root tag;
        // for fragment_profile that is this class.
        return (FragmentProfileBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_profile, root, attachToRoot, bindingComponent);
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The layout is inflated with no parent, so any layout params that would need a parent are
        // not applied, and the root view is then bound.
        return bind(inflater.inflate(R.layout.fragment_profile, null, false), bindingComponent);
    }

    public static FragmentProfileBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProfileBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of fragment_profile, recognized by its tag, is accepted; any other view
        // throws, with the tag found included in the message.
        if (!"layout/fragment_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new FragmentProfileBinding(bindingComponent, view);
        }
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(21);
        // The include sits inside slot 1 (contentLayout) and its binding lands in slot 9.
        sIncludes.setIncludes(1, new String[]{"profile_summary"}, new int[]{9}, new int[]{R.layout.profile_summary});
        sViewsWithIds = new SparseIntArray();
        // Views with ids but no expressions take slots 10 to 20, after the expression views.
        sViewsWithIds.put(R.id.award_container, 10);
        sViewsWithIds.put(R.id.latest_award, 11);
        sViewsWithIds.put(R.id.chart, 12);
        sViewsWithIds.put(R.id.buttons, 13);
        sViewsWithIds.put(R.id.check_club10, 14);
        sViewsWithIds.put(R.id.check_target, 15);
        sViewsWithIds.put(R.id.no_progress, 16);
        sViewsWithIds.put(R.id.message, 17);
        sViewsWithIds.put(R.id.profile_progress_extra_button, 18);
        sViewsWithIds.put(R.id.profile_toggle_home_screen_label, 19);
        sViewsWithIds.put(R.id.profile_toggle_home_screen, 20);
    }
}

/*
 * Binds a GroupViewModel to a group detail card: consultant, times, telephone and extra text, the
 * visibility of the extra card and of the share controls, and click handlers for the telephone row
 * and the share view. setViewModel stores the model, sets dirty bit 0x1 and requests a rebind.
 * executeBindings copies and clears the bits, reads every value from the model in one pass, and
 * writes them when the model changed or after invalidateAll, which sets bit 0x2. The share view's
 * drawable is tinted only on a 0x2 pass. Two reusable listener classes forward clicks to the
 * current model, and static inflate and bind helpers build the binding from item_group_detail
 * after checking the root tag.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmeren.R;
import com.jalmeren.features.groups.GroupViewModel;

import uk.co.valleno.components.BR;
import uk.co.valleno.thedistancekit.tinting.Bindings;

public class ItemGroupDetailBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the view with id content to slot 9. It has no bound values, so the constructor
        // stores it without resetting its tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content, 9);
    }
    // views
    public final CardView content;
    public final CardView contentExtra;
    public final TextView groupConsultant;
    public final TextView groupExtra;
    public final TextView groupTelephone;
    public final TextView groupTimes;
    private final LinearLayout mboundView0;
    public final LinearLayout telephoneRow;
    // variables
    private GroupViewModel mViewModel;
    // listeners
    private OnClickListenerImpl mViewModelOnTelephoneClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mViewModelOnShareClickAndroidViewViewOnClickListener;

    private final View mboundView5;
    private final TextView mboundView6;

    /**
     * Starts at -1 so a pending binding is reported until the first pass; the constructor narrows
     * it to 0x2.
     */
    private long mDirtyFlags = -1L;

    public ItemGroupDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Ten slots: 0 is the root, 1 consultant, 2 times, 3 telephone row, 4 telephone, 5 a plain
        // View, 6 the share TextView, 7 the extra card, 8 the extra text and 9 content.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.content = (CardView) bindings[9];
        this.contentExtra = (CardView) bindings[7];
        this.contentExtra.setTag(null);
        this.groupConsultant = (TextView) bindings[1];
        this.groupConsultant.setTag(null);
        this.groupExtra = (TextView) bindings[8];
        this.groupExtra.setTag(null);
        this.groupTelephone = (TextView) bindings[4];
        this.groupTelephone.setTag(null);
        this.groupTimes = (TextView) bindings[2];
        this.groupTimes.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.telephoneRow = (LinearLayout) bindings[3];
        this.telephoneRow.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 falls inside both the 0x3 mask and the 0x2 tint mask, so a full invalidation
                // writes every value and also re-tints the share view.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id BR.viewModel must match notifyPropertyChanged(BR.viewModel) in
            // setViewModel. Any other id returns false.
            case BR.viewModel :
                setViewModel((GroupViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    public void setViewModel(GroupViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Sets only 0x1, so replacing the model rewrites texts, visibilities and listeners but
            // does not redo the tint.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public GroupViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copy and clear under the lock so a setViewModel made while views are written is kept
            // for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String viewModelGetExtra = null;
        java.lang.String viewModelGetTimes = null;
        int viewModelGetShareVisibility = 0;
        java.lang.String viewModelGetConsultant = null;
        android.view.View.OnClickListener viewModelOnTelephoneClickAndroidViewViewOnClickListener = null;
        int viewModelGetExtraVisibility = 0;
        java.lang.String viewModelGetTelephone = null;
        android.view.View.OnClickListener viewModelOnShareClickAndroidViewViewOnClickListener = null;
        GroupViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {


                // With a null viewModel, the texts stay null, both visibilities stay 0
                // (View.VISIBLE) and both listeners stay null. The extra card and share views are
                // then shown, and the telephone row and share view get null click listeners.
                if (viewModel != null) {
                    // read viewModel::onTelephoneClick
                    viewModelOnTelephoneClickAndroidViewViewOnClickListener = (((mViewModelOnTelephoneClickAndroidViewViewOnClickListener == null) ? (mViewModelOnTelephoneClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnTelephoneClickAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel::onShareClick
                    viewModelOnShareClickAndroidViewViewOnClickListener = (((mViewModelOnShareClickAndroidViewViewOnClickListener == null) ? (mViewModelOnShareClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModelOnShareClickAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel.extraVisibility
                    viewModelGetExtraVisibility = viewModel.getExtraVisibility();
                    // read viewModel.telephone
                    viewModelGetTelephone = viewModel.getTelephone();
                    // read viewModel.times
                    viewModelGetTimes = viewModel.getTimes();
                    // read viewModel.extra
                    viewModelGetExtra = viewModel.getExtra();
                    // read viewModel.consultant
                    viewModelGetConsultant = viewModel.getConsultant();
                    // read viewModel.shareVisibility
                    viewModelGetShareVisibility = viewModel.getShareVisibility();
                }
        }
        // 0x3 is the model bit 0x1 or the invalidate bit 0x2, the same mask as the read block, so
        // each write uses values read in this pass.
        if ((dirtyFlags & 0x3L) != 0) {

            this.contentExtra.setVisibility(viewModelGetExtraVisibility);
            TextViewBindingAdapter.setText(this.groupConsultant, viewModelGetConsultant);
            TextViewBindingAdapter.setText(this.groupExtra, viewModelGetExtra);
            TextViewBindingAdapter.setText(this.groupTelephone, viewModelGetTelephone);
            TextViewBindingAdapter.setText(this.groupTimes, viewModelGetTimes);
            // mboundView5 and mboundView6 get the same shareVisibility value, so they show and
            // hide together.
            this.mboundView5.setVisibility(viewModelGetShareVisibility);
            this.mboundView6.setOnClickListener(viewModelOnShareClickAndroidViewViewOnClickListener);
            this.mboundView6.setVisibility(viewModelGetShareVisibility);
            this.telephoneRow.setOnClickListener(viewModelOnTelephoneClickAndroidViewViewOnClickListener);
        }
        // Only invalidateAll sets 0x2, on construction or a later explicit call. A pass triggered
        // by setViewModel alone skips the tint.
        if ((dirtyFlags & 0x2L) != 0) {

            // Resolves android.R.color.black through the share view and applies it as the tint of
            // its drawable.
            Bindings.tintDrawable(this.mboundView6, getColorFromResource(this.mboundView6, android.R.color.black));
        }
    }
    public static ItemGroupDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemGroupDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemGroupDetailBinding>inflate(inflater, R.layout.item_group_detail, root, attachToRoot, bindingComponent);
    }
    public static ItemGroupDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemGroupDetailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_group_detail, null, false), bindingComponent);
    }
    public static ItemGroupDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemGroupDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any tag other than layout/item_group_detail_0, including null, throws before a binding
        // is built over a view from another layout.
        if (!"layout/item_group_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemGroupDetailBinding(bindingComponent, view);
    }
    /* Listener Stubs */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private GroupViewModel value;
        public OnClickListenerImpl setValue(GroupViewModel value) {
            this.value = value;
            // Returns this for a non-null model and null otherwise, so the result can go straight
            // to setOnClickListener. In executeBindings it is only called with a non-null model.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The instance is shared across passes, so a newer model passed to setValue replaces
            // the older one here.
            this.value.onTelephoneClick(arg0); 
        }
    }
    /**
     * Forwards share clicks to onShareClick in the same way, holding only the model from the
     * latest setValue.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private GroupViewModel value;
        public OnClickListenerImpl1 setValue(GroupViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onShareClick(arg0); 
        }
    }
}

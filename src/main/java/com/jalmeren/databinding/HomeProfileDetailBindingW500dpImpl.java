/*
 * Binds a profile and an award image string onto a layout holding an award ImageView, two weight
 * TextViews and a weights container, as a subclass of HomeProfileDetailBinding. The setters store
 * a value, set a bit in mDirtyFlags and request a rebind. executeBindings later takes and clears
 * those bits under the lock and writes only the views whose inputs changed. Bit 0x1 marks the
 * member, 0x2 the award image and 0x4 a full invalidation, so the constructor's invalidateAll call
 * makes the first pass write every view.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.model.Profile;
import com.jalmeren.model.Weight;

import uk.co.valleno.components.BR;

public class HomeProfileDetailBindingW500dpImpl extends HomeProfileDetailBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Starts at -1 with all bits set, so hasPendingBindings reports true even before the
     * constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;
    private final TextView mboundView2;
    private final TextView mboundView3;

    public HomeProfileDetailBindingW500dpImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root and fills four slots: index 0 is the weights container, 1 the
        // award image, and 2 and 3 the two weight TextViews.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private HomeProfileDetailBindingW500dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding watches, which matches
        // onFieldChange always returning false; the null fills a view slot of the parent binding
        // that this layout variant does not bind.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , null
            , (View) bindings[0]
            );
        this.awardImage.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.profileWeightsContainer.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone is enough: both masks in
                // executeBindings (0x5 and 0x6) include it, so every view is rewritten on the next
                // pass.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Variable ids BR.member and BR.awardImage must match the ids passed to
            // notifyPropertyChanged in the setters. An id that is not listed returns false.
            case BR.member :
                setMember((Profile) variable);
                break;
            case BR.awardImage :
                setAwardImage((java.lang.String) variable);
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    @Override
    public void setMember(Profile Member) {
        this.mMember = Member;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged informs observers of this binding that member changed;
        // requestRebind schedules executeBindings instead of writing the views here.
        notifyPropertyChanged(BR.member);
        super.requestRebind();
    }
    @Override
    public void setAwardImage(java.lang.String AwardImage) {
        this.mAwardImage = AwardImage;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.awardImage);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing inside the lock means a setter called while views are being
            // written sets fresh bits that the next pass picks up.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String MemberWeightLostToStringMemberWeightTypeId = null;
        int MemberWeightTypeId = 0;
        Profile Member = mMember;
        java.lang.String AwardImage = mAwardImage;
        java.lang.String MemberTargetWeightToStringMemberWeightTypeId = null;
        Weight MemberTargetWeight = null;
        Weight MemberWeightLost = null;

        // 0x5 is the member bit 0x1 or the invalidate bit 0x4. For example, after only
        // setAwardImage the flags are 0x2, so this block and the text writes below are skipped.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null Member, weightTypeId stays 0 and both weights stay null, so both
                // strings stay null and the two TextViews receive null text.
                if (Member != null) {
                    // read Member.weightTypeId
                    MemberWeightTypeId = Member.weightTypeId;
                    // read Member.targetWeight
                    MemberTargetWeight = Member.targetWeight;
                    // read Member.weightLost
                    MemberWeightLost = Member.weightLost;
                }
                if (MemberTargetWeight != null) {
                    // read Member.targetWeight.toString(Member.weightTypeId)
                    MemberTargetWeightToStringMemberWeightTypeId = MemberTargetWeight.toString(MemberWeightTypeId);
                }
                if (MemberWeightLost != null) {
                    // read Member.weightLost.toString(Member.weightTypeId)
                    MemberWeightLostToStringMemberWeightTypeId = MemberWeightLost.toString(MemberWeightTypeId);
                }
        }
        // 0x6 is the award image bit 0x2 or the invalidate bit 0x4; after only setMember (0x1) the
        // image is not reloaded.
        if ((dirtyFlags & 0x6L) != 0) {

            // A null AwardImage is passed to the adapter unchanged.
            ImageViewBindingAdapter.setImageUri(this.awardImage, AwardImage);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView2, MemberWeightLostToStringMemberWeightTypeId);
            TextViewBindingAdapter.setText(this.mboundView3, MemberTargetWeightToStringMemberWeightTypeId);
        }
    }
}

/*
 * Binds a Profile to two text views showing its weight lost and target weight, and binds an award
 * image string to an image view as a URI. Each setter stores its value, sets its own dirty bit and
 * requests a rebind. executeBindings updates the texts when the member or everything is dirty, and
 * updates the image when the award image or everything is dirty. Nothing is observed, so edits
 * inside a Profile appear only after setMember is called again.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmeren.R;
import com.jalmeren.model.Profile;
import com.jalmeren.model.Weight;

import uk.co.valleno.components.BR;

public class HomeProfileDetailBindingImpl extends HomeProfileDetailBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // ll1 is found by id at slot 4. It has no binding tag, so the constructor leaves its tag
        // alone.
        sViewsWithIds.put(R.id.ll1, 4);
    }


    /**
     * Bits: 0x1 is the member, 0x2 is the award image and 0x4 is a full invalidate. The initial
     * -1L is replaced by 0x4 in the constructor.
     */
    private long mDirtyFlags = -1L;

    private final TextView mboundView1;
    private final TextView mboundView2;
    public HomeProfileDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HomeProfileDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means no observable is registered, which is why onFieldChange below
        // always returns false.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[4]
            , (View) bindings[0]
            );
        this.awardImage.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        // profileWeightsContainer is slot 0, which is the root view itself.
        this.profileWeightsContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is inside both masks 0x5 and 0x6, so a full invalidate rewrites both texts
                // and the image.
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
        switch(variableId) {
            case BR.member :
                setMember((Profile) variable);
                break;
            case BR.awardImage :
                setAwardImage((String) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setMember(Profile Member) {
        // Stored without an observer registration, so later edits to this Profile's fields do not
        // dirty the binding.
        this.mMember = Member;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.member);
        super.requestRebind();
    }
    @Override
    public void setAwardImage(String AwardImage) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Profile member = mMember;
        int memberWeightTypeId = 0;
        Weight memberTargetWeight = null;
        java.lang.String awardImage = mAwardImage;
        Weight memberWeightLost = null;
        java.lang.String memberTargetWeightText = null;
        java.lang.String memberWeightLostText = null;

        // Example: calling only setAwardImage sets 0x2. 0x2 & 0x5 is zero, so the texts are
        // skipped, while 0x2 & 0x6 is non-zero, so only the image URI is set.
        if ((dirtyFlags & 0x5L) != 0) {



                if (member != null) {
                    // read member.weightTypeId
                    memberWeightTypeId = member.weightTypeId;
                    // read member.targetWeight
                    memberTargetWeight = member.targetWeight;
                    // read member.weightLost
                    memberWeightLost = member.weightLost;
                }
                // Both weights are formatted with the member's weightTypeId. A null member, or a
                // null weight, leaves that text null.
                if (memberTargetWeight != null) {
                    memberTargetWeightText = memberTargetWeight.toString(memberWeightTypeId);
                }
                if (memberWeightLost != null) {
                    memberWeightLostText = memberWeightLost.toString(memberWeightTypeId);
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Receives the award image string as an image URI, null included.
            ImageViewBindingAdapter.setImageUri(this.awardImage, awardImage);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // mboundView1 shows the weight lost and mboundView2 shows the target weight.
            TextViewBindingAdapter.setText(this.mboundView1, memberWeightLostText);
            TextViewBindingAdapter.setText(this.mboundView2, memberTargetWeightText);
        }
    }
}

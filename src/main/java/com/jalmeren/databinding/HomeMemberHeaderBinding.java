/*
 * Shows a greeting built from a member's first name and passes the same member down to an included
 * home_profile_detail binding. setMember stores the member, marks bit 0x1 and asks for a rebind.
 * executeBindings then writes the greeting, hands the member to profileDetail and runs that
 * child's pass in the same call. invalidateAll and hasPendingBindings also reach into the child,
 * so the two behave as one unit.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmeren.R;
import com.jalmeren.model.Profile;

import uk.co.valleno.components.BR;

/**
 * Binding for home_member_header: the greeting from member.firstName, and the included
 * home_profile_detail, which is handed the same member. Bit 0x1 is member, 0x2 a full rebind.
 */
public class HomeMemberHeaderBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The include fills the root LinearLayout (slot 0) and its binding is placed in slot 2;
        // slot 1 is the greeting text view.
        sIncludes.setIncludes(0, new String[] {"home_profile_detail"}, new int[] {2}, new int[] {R.layout.home_profile_detail});
        sViewsWithIds = null;
    }
    public final HomeProfileDetailBinding profileDetail;
    private final LinearLayout mboundView0;
    private final TextView mboundView1;
    private Profile mMember;
    private long mDirtyFlags = -1L;

    public HomeMemberHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.profileDetail = (HomeProfileDetailBinding) bindings[2];
        // Links the child to this binding, so the rebinds it asks for are routed through this one.
        setContainedBinding(this.profileDetail);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        profileDetail.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here even when this mask is zero.
        return profileDetail.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case BR.member :
                setMember((Profile) variable);
                // Other ids return false; a non-Profile value for member fails the cast.
                return true;
        }
        return false;
    }

    public void setMember(Profile Member) {
        this.mMember = Member;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.member);
        super.requestRebind();
    }
    public Profile getMember() {
        return mMember;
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
            // Copying and clearing in one locked step keeps a setMember made during the pass for
            // the next pass.
            mDirtyFlags = 0;
        }
        Profile member = mMember;
        java.lang.String memberFirstName = null;

        // After setMember(p) the mask is 0x1 and 0x1 & 0x3 = 1, so the greeting is rebuilt and p
        // goes to the child; after invalidateAll it is 0x2, with the same outcome.
        if ((dirtyFlags & 0x3L) != 0) {
            // With no member the first name stays null and is still passed to the greeting format.
            if (member != null) {
                memberFirstName = member.firstName;
            }
            TextViewBindingAdapter.setText(this.mboundView1, mboundView1.getResources().getString(R.string.hi_name, memberFirstName));
            this.profileDetail.setMember(member);
        }
        // Runs after the child has been given the member, so its pass uses the new value; it is
        // called even when this mask was clear, letting the child flush its own pending work.
        executeBindingsOn(profileDetail);
    }
    public static HomeMemberHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static HomeMemberHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<HomeMemberHeaderBinding>inflate(inflater, R.layout.home_member_header, root, attachToRoot, bindingComponent);
    }
    public static HomeMemberHeaderBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static HomeMemberHeaderBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/home_member_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HomeMemberHeaderBinding(bindingComponent, view);
    }
}

/*
 * Data binding class for activity_recipe, with one variable, the recipe. Setting it marks bit 0x1
 * dirty and requests a rebind, and the next pass hands the grid view and the current recipe to
 * RecipeActivity.addIcons. invalidateAll marks bit 0x2, so the grid is filled again even when no
 * recipe has been set.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.FrameLayout;

import com.jalmeren.features.recipes.RecipeActivity;
import com.jalmeren.model.Recipe;

import uk.co.valleno.components.BR;

/**
 * Binding for activity_recipe: the recipe fills the icon grid (binding_1) through
 * RecipeActivity.addIcons ("bind:icons"). Flags: 0x1 recipe, 0x2 invalidateAll.
 */
public class ActivityRecipeBinding extends ViewDataBinding {
    /**
     * No includes and no view ids: both views are reached by binding position only.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private final FrameLayout mboundView0;
    private final GridLayout mboundView1;
    private Recipe mRecipe;
    private long mDirtyFlags = -1L;

    public ActivityRecipeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root FrameLayout at 0 and the GridLayout at 1.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (GridLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.recipe is accepted; the value is cast to Recipe, so an object of another type
        // throws ClassCastException.
        if (variableId == BR.recipe) {
            setRecipe((Recipe) variable);
            return true;
        }
        return false;
    }

    public void setRecipe(Recipe Recipe) {
        // The field is written before the dirty bit, so the pass that the bit triggers reads the
        // new recipe.
        this.mRecipe = Recipe;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged tells any callbacks observing this binding that recipe changed,
        // before the rebind is requested.
        notifyPropertyChanged(BR.recipe);
        super.requestRebind();
    }

    public Recipe getRecipe() {
        return mRecipe;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so a setRecipe during the pass sets a
            // fresh bit and schedules another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x3 covers both bits: flags of 0x2 after invalidateAll or 0x1 after setRecipe each
        // refill the grid. After invalidateAll alone, mRecipe is still null here.
        if ((dirtyFlags & 0x3L) != 0) {
            RecipeActivity.addIcons(this.mboundView1, mRecipe);
        }
    }

    public static ActivityRecipeBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag check runs before construction, so a view from another layout never reaches
        // mapBindings.
        if (!"layout/activity_recipe_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRecipeBinding(bindingComponent, view);
    }
}

/*
 * Binds a Recipe to a card showing its title and a description, where the description is
 * shortIntro or, when that is null or empty, globalIntroduction. setRecipe and invalidateAll set
 * bits in mDirtyFlags and request a rebind. executeBindings copies and clears them under the lock,
 * then uses bits 0x4 and 0x8 to record the chosen description branch before writing the two texts.
 * The image, icon row and content container are exposed as fields but are not written here, and
 * bind accepts only a root tagged for this layout.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmeren.R;
import com.jalmeren.model.Recipe;

import uk.co.valleno.components.BR;
import uk.co.valleno.thedistancekit.images.AspectImageView;

public class ItemRecipecardBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout content;
    private final CardView mCardView;
    /**
     * Bit 0x1 means the recipe changed and 0x2 means everything must be rebound; 0x4 and 0x8 are
     * set only inside executeBindings to record which description source was chosen.
     */
    private long mDirtyFlags = -1L;
    private Recipe mRecipe;
    public final TextView recipeDescription;
    public final LinearLayout recipeIcons;
    public final AspectImageView recipeImage;
    public final TextView recipeTitle;

    static {
        // Slots 3 to 5 are found by id, while slots 0 to 2, the card and the two texts, are found
        // by tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content, 3);
        sViewsWithIds.put(R.id.recipe_image, 4);
        sViewsWithIds.put(R.id.recipe_icons, 5);
    }

    public ItemRecipecardBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, ItemRecipecardBinding.sIncludes, ItemRecipecardBinding.sViewsWithIds);
        this.content = (LinearLayout)bindings[3];
        this.mCardView = (CardView)bindings[0];
        this.mCardView.setTag(null);
        this.recipeDescription = (TextView)bindings[2];
        // Tags are cleared only on the views found by tag; id-mapped views are left as they are.
        this.recipeDescription.setTag(null);
        this.recipeIcons = (LinearLayout)bindings[5];
        this.recipeImage = (AspectImageView)bindings[4];
        this.recipeTitle = (TextView)bindings[1];
        this.recipeTitle.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x2, dropping any pending 0x1; 0x2 still passes every 0x3 test, so both
            // texts are rewritten.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(final int variableId, final Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.recipe: {
                // A value that is not a Recipe throws ClassCastException; any id other than
                // BR.recipe returns false.
                this.setRecipe((Recipe)variable);
                break;
            }
            default: {
                variableSet = false;
                break;
            }
        }
        return variableSet;
    }

    public void setRecipe(final Recipe Recipe) {
        // The field is set before the flag, so the pass triggered by requestRebind reads the new
        // recipe.
        this.mRecipe = Recipe;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(BR.recipe);
        super.requestRebind();
    }

    public Recipe getRecipe() {
        return this.mRecipe;
    }

    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        boolean textUtilsIsEmptyRecipeShortIntro = false;
        String recipeGlobalIntroduction = null;
        final Recipe recipe = this.mRecipe;
        String recipeShortIntro = null;
        String recipeTitle = null;
        String textUtilsIsEmptyRecipeShortIntroRecipeGlobalIntroductionRecipeShortIntro = null;
        if ((0x3L & dirtyFlags) != 0x0L) {
            if (recipe != null) {
                recipeShortIntro = recipe.shortIntro;
                recipeTitle = recipe.title;
            }
            // TextUtils.isEmpty is true for null and for a zero-length string, so a null recipe
            // takes the globalIntroduction branch.
            textUtilsIsEmptyRecipeShortIntro = TextUtils.isEmpty(recipeShortIntro);
            if ((dirtyFlags & 0x3L) != 0x0L) {
                // Example: shortIntro "" sets 0x8 and the card shows globalIntroduction;
                // shortIntro "Quick" sets 0x4 and shows "Quick" without reading
                // globalIntroduction.
                if (textUtilsIsEmptyRecipeShortIntro) {
                    dirtyFlags |= 0x8L;
                }
                else {
                    dirtyFlags |= 0x4L;
                }
            }
        }
        // globalIntroduction is read only when the empty branch was taken; with a null recipe it
        // stays null and the description is cleared.
        if ((dirtyFlags & 0x8L) != 0x0L && recipe != null) {
            recipeGlobalIntroduction = recipe.globalIntroduction;
        }
        if ((0x3L & dirtyFlags) != 0x0L) {
            if (textUtilsIsEmptyRecipeShortIntro) {
                textUtilsIsEmptyRecipeShortIntroRecipeGlobalIntroductionRecipeShortIntro = recipeGlobalIntroduction;
            }
            else {
                textUtilsIsEmptyRecipeShortIntroRecipeGlobalIntroductionRecipeShortIntro = recipeShortIntro;
            }
        }
        if ((0x3L & dirtyFlags) != 0x0L) {
            TextViewBindingAdapter.setText(this.recipeDescription, textUtilsIsEmptyRecipeShortIntroRecipeGlobalIntroductionRecipeShortIntro);
            // A null recipe writes null to both texts.
            TextViewBindingAdapter.setText(this.recipeTitle, recipeTitle);
        }
    }

    public static ItemRecipecardBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemRecipecardBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot, final DataBindingComponent bindingComponent) {
        return (ItemRecipecardBinding)DataBindingUtil.inflate(inflater, R.layout.item_recipecard, root, attachToRoot, bindingComponent);
    }

    public static ItemRecipecardBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemRecipecardBinding inflate(final LayoutInflater inflater, final DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_recipecard, null, false), bindingComponent);
    }

    public static ItemRecipecardBinding bind(final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemRecipecardBinding bind(final View view, final DataBindingComponent bindingComponent) {
        // Only a root tagged "layout/item_recipecard_0" is accepted; any other tag, or none,
        // throws RuntimeException.
        if (!"layout/item_recipecard_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemRecipecardBinding(bindingComponent, view);
    }
}

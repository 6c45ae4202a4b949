/*
 * Loads one recipe by name in the background and stores each delivered result. On start, a stored
 * recipe is delivered immediately, and a fresh load runs only when none is stored or a content
 * change was flagged.
 */
package com.jalmeren.features.recipes;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.jalmeren.model.Recipe;
import com.jalmeren.model.JalmeRenData;

public class RecipeLoader extends AsyncTaskLoader<Recipe> {

  Recipe cache = null;
  private final String recipeName;

  public RecipeLoader(Context context, String recipeName) {
    super(context);
    this.recipeName = recipeName;
  }

  @Override protected void onStartLoading() {
    if (cache != null) {
      deliverResult(cache);
    }
    if (takeContentChanged() || cache == null) {
      forceLoad();
    }
  }

  @Override public void deliverResult(Recipe data) {
    cache = data;
    super.deliverResult(data);
  }

  @Override
  public Recipe loadInBackground() {
    return JalmeRenData.getRecipe(getContext(), recipeName);
  }
}

/*
 * Loads the recipe list, filtered by the vegetarian flag, on a worker thread and keeps the last
 * delivered list. On start, any kept list is delivered at once, and a new load runs only when no
 * list is kept or a content change was flagged.
 */
package com.jalmeren.features.recipes;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.jalmeren.model.Recipe;
import com.jalmeren.model.JalmeRenData;

import java.util.ArrayList;

public class RecipeListLoader extends AsyncTaskLoader<ArrayList<Recipe>> {

  ArrayList<Recipe> cache = null;
  private final boolean justVegetarian;

  public RecipeListLoader(Context context, boolean justVegetarian) {
    super(context);
    this.justVegetarian = justVegetarian;
  }

  @Override protected void onStartLoading() {
    if (cache != null) {
      deliverResult(cache);
    }
    if (takeContentChanged() || cache == null) {
      forceLoad();
    }
  }

  @Override public void deliverResult(ArrayList<Recipe> data) {
    cache = data;
    super.deliverResult(data);
  }

  @Override
  public ArrayList<Recipe> loadInBackground() {
    return JalmeRenData.getRecipes(getContext(), justVegetarian);
  }
}

/*
 * Shows recipes in a staggered grid. For users with no account, call-to-action cards are mixed in
 * at set slots. Each time the view is created, the grid is set up and a background loader is
 * restarted, using the vegetarian flag from the arguments; a refresh event restarts it again. The
 * first loaded list creates the adapter and later lists replace its data. The adapter maps grid
 * positions to recipe indexes by skipping card slots and builds each card's icon rows, and tapping
 * a card opens RecipeActivity for that recipe.
 */
package com.jalmeren.features.recipes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeren.R;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.base.JalmeRenBaseFragment;
import com.jalmeren.databinding.ItemRecipecardBinding;
import com.jalmeren.databinding.RecipeIconRowBinding;
import com.jalmeren.features.authentication.LoginHelper;
import com.jalmeren.model.Recipe;
import com.jalmeren.model.events.RefreshEvent;
import com.jalmeren.resources.AssetProvider;
import com.jalmeren.resources.ImageHelper;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import uk.co.valleno.components.analytics.model.AnalyticEvent;
import uk.co.valleno.thedistancekit.grid.SpacesItemDecoration;

public class RecipeGridFragment extends JalmeRenBaseFragment {

  private static final int LOADER_RECIPES = 1;
  private static final String ARG_JUST_VEGETARIAN = "justVegetarian";
  /**
   * Gets the card's holder from the tag that ViewHolder puts on its item view. Only recipe cards
   * get this listener, so the cast holds. The recipe's pageName goes to RecipeActivity as the
   * extra.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      ViewHolder vh = (ViewHolder) v.getTag(R.id.recipe_tag);
      Recipe r = vh.binding.getRecipe();
      Intent viewRecipeIntent = new Intent(getActivity(), RecipeActivity.class);
      viewRecipeIntent.putExtra("com.jalmeren.extra.RECIPE", r.pageName);
      startActivity(viewRecipeIntent);
    }
  };
  private final LoaderManager.LoaderCallbacks<ArrayList<Recipe>> callbacks =
      new LoaderManager.LoaderCallbacks<ArrayList<Recipe>>() {
        @Override public Loader<ArrayList<Recipe>> onCreateLoader(int id, Bundle args) {
          // args is whatever loadRecipes passes from getArguments(), so the fragment must be built
          // through newInstance for the flag to exist.
          boolean justVegetarian = args.getBoolean(ARG_JUST_VEGETARIAN);
          return new RecipeListLoader(getActivity(), justVegetarian);
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<Recipe>> arrayListLoader,
            ArrayList<Recipe> recipes) {

          // A null list leaves the grid unchanged. Because the adapter outlives the view,
          // onCreateView can reattach it.
          if (recipes != null) {
            if (adapter == null) {
              recyclerView.setAdapter(
                  adapter = new RecipeAdapter(getActivity(), recipes, clickListener));
            } else {
              adapter.setRecipes(recipes);
            }
          }
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<Recipe>> listLoader) {

        }
      };
  RecipeAdapter adapter;
  @Bind(R.id.recycler) RecyclerView recyclerView;
  StaggeredGridLayoutManager layoutManager;
  AssetProvider assetProvider;
  LoginHelper loginHelper;

  /**
   * Keeps the vegetarian filter in the arguments, which the loader reads on every load.
   */
  public static RecipeGridFragment newInstance(boolean justVegetarian) {
    RecipeGridFragment frag = new RecipeGridFragment();
    Bundle args = new Bundle(1);
    args.putBoolean(ARG_JUST_VEGETARIAN, justVegetarian);
    frag.setArguments(args);
    return frag;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    assetProvider = JalmeRenApplication.get(getActivity()).getAssetProvider();
    loginHelper = JalmeRenApplication.get(getActivity()).getLoginHelper();
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.generic_gridview, container, false);
    ButterKnife.bind(this, view);

    final int cols = getResources().getInteger(R.integer.number_of_columns);

    layoutManager = new StaggeredGridLayoutManager(cols, StaggeredGridLayoutManager.VERTICAL);
    recyclerView.addItemDecoration(
        new SpacesItemDecoration(recyclerView.getPaddingLeft() * 2,
            recyclerView.getPaddingTop() * 2));
    layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
    recyclerView.setLayoutManager(layoutManager);
    // A view made again for a fragment that kept its adapter (back from another page) takes it.
    recyclerView.setAdapter(adapter);

    loadRecipes();

    return view;
  }

  private void loadRecipes() {
    // restartLoader replaces any loader with this id by a new one whose cache is empty, so each
    // call fetches the list again.
    getLoaderManager().restartLoader(LOADER_RECIPES, getArguments(), callbacks);
  }

  @Subscribe public void onRefresh(RefreshEvent event) {
    loadRecipes();
  }

  @Override protected String getScreenName() {
    return null;
  }

  /**
   * Card used at call-to-action slots. It sets the inherited url and sends its own analytics
   * event.
   */
  class FindGroupViewHolder extends CallToActionViewHolder {
    @Bind(R.id.cta_image) ImageView image;

    FindGroupViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      url = "http://www.weightclub.example/joining-a-group/";
    }

    @Override
    protected void sendAnalytics() {
      getAppComponent().analytics()
          .send(new AnalyticEvent("group-search", "CTA-click", "recipe-CTA"));
    }
  }

  public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Combined-grid positions that hold cards. They are computed for every user, but only used
     * when there is no account.
     */
    private final Set<Integer> ctaPositions = new HashSet<>();
    private ArrayList<Recipe> recipes;
    private final Picasso picasso;
    private final View.OnClickListener clickListener;

    private RecipeAdapter(Context context, ArrayList<Recipe> recipes,
        View.OnClickListener clickListener) {

      inflater = LayoutInflater.from(context);
      this.recipes = recipes;
      this.picasso = Picasso.with(context);
      this.clickListener = clickListener;
      addCtas();
    }

    /**
     * Picks slots from the list size n. Above 40, the slots are 8, 32 and n+2. From 8 to 40, the
     * slot is 8, plus n+1 when n exceeds 16. Below 8, the slot is n. For example, n=20 gives {8,
     * 21} and 22 items in all. An empty list gets no cards.
     */
    private void addCtas() {
      ctaPositions.clear();
      if (!recipes.isEmpty()) {
        if (recipes.size() > 40) {
          Collections.addAll(ctaPositions, new Integer[] { 8, 32, recipes.size() + 2 });
        } else if (recipes.size() >= 8) {
          ctaPositions.add(8);
          if (recipes.size() > 16) {
            ctaPositions.add(recipes.size() + 1);
          }
        } else {
          ctaPositions.add(recipes.size());
        }
      }
    }

    @Override public int getItemViewType(int position) {
      // Type 0 is a card and type 1 is a recipe, so signed-in users never get type 0.
      return loginHelper.getAccount() == null && ctaPositions.contains(position) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder;

      if (viewType == 0) {
        View view = inflater.inflate(R.layout.item_cta_card, parent, false);
        holder = new FindGroupViewHolder(view);
        view.setTag(R.id.call_to_action_tag, holder);
      } else {
        ItemRecipecardBinding binding =
            ItemRecipecardBinding.inflate(inflater, parent, false);
        // The listener goes on the root, which is the same itemView that ViewHolder tags with
        // itself.
        binding.getRoot().setOnClickListener(clickListener);
        holder = new ViewHolder(binding);
      }

      return holder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      if (viewHolder.getItemViewType() == 0) {
        FindGroupViewHolder vh = (FindGroupViewHolder) viewHolder;
        picasso.load(assetProvider.getCallToActionFileName("recipes"))
            .placeholder(R.drawable.thumb_placeholder)
            .into(vh.image);
      } else {
        // Subtracts one for each card slot before this position. With 20 recipes the slots are {8,
        // 21}, so position 10 reads recipe 9. Signed-in users have no cards, so their positions
        // map directly.
        if (loginHelper.getAccount() == null) {
          int newPos = position;
          for (int ctaPosition : ctaPositions) {
            if (position > ctaPosition) {
              newPos--;
            }
          }
          position = newPos;
        }
        ViewHolder vh = (ViewHolder) viewHolder;
        Recipe r = recipes.get(position);
        vh.binding.setRecipe(r);
        vh.content.setTag(position);
        // A recycled holder still has an earlier recipe's rows, so those are cleared before new
        // rows are added.
        vh.binding.recipeIcons.removeAllViews();
        // Total time
        if (!r.totalTime.isEmpty()) {
          Recipe.Icon icon = new Recipe.Icon(getString(R.string.recipe_total_label), r.totalTime,
              R.drawable.ic_cooktime);
          addRow(icon, vh.binding.recipeIcons);
        }

        // Syns
        String syns;
        // The value is parsed only to test for zero, so "0.0" becomes Free. Any other value is
        // shown as its original text.
        if (Double.parseDouble(r.syns.extraEasy) == 0) {
          // If it's a 0, we call it free
          syns = "Free";
        } else {
          syns = r.syns.extraEasy;
        }
        addRow(new Recipe.Icon(getString(R.string.recipe_syns_label_list), syns, R.drawable.ic_syns), vh.binding.recipeIcons);

        // Add any that we want to show in the list
        if (r.icons != null) {
          for (Recipe.Icon icon : r.icons) {
            // Members-only icons need a signed-in account.
            if (icon.showInList && (!icon.membersOnly || loginHelper.getAccount() != null)) {
              addRow(icon, vh.binding.recipeIcons);
            }
          }
        }

        ImageHelper.getInstance(vh.image.getContext())
            .loadImage(vh.image, "recipes", r.pageName,
                ImageHelper.ImageType.IMAGE_TYPE_THUMBNAIL.filename, true,
                R.drawable.thumb_placeholder);
      }
    }

    /**
     * The row image comes from the icons asset path when icon.image is set, otherwise from
     * imageResourceId unless that is -1. Rows after the first get an 8dp top margin, which is 16px
     * at density 2.0.
     */
    private void addRow(Recipe.Icon icon, ViewGroup layout) {
      RecipeIconRowBinding rowBinding = RecipeIconRowBinding.inflate(inflater, layout, false);
      rowBinding.setIcon(icon);
      if (icon.image != null) {

        AssetProvider assets =
            JalmeRenApplication.getAppComponent(layout.getContext()).assets();
        Picasso.with(layout.getContext())
            .load(assets.getImagePath("icons", icon.image))
            .into(rowBinding.iconImage);
      } else if (icon.imageResourceId != -1) {
        Picasso.with(layout.getContext()).load(icon.imageResourceId).into(rowBinding.iconImage);
      }

      if (layout.getChildCount() > 0) {
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f,
            getResources().getDisplayMetrics());
        rowBinding.getRoot().setLayoutParams(params);
      }
      layout.addView(rowBinding.getRoot());
    }

    @Override public int getItemCount() {
      return loginHelper.getAccount() == null ? recipes.size() + ctaPositions.size()
          : recipes.size();
    }

    /**
     * Slots are recomputed before notifying, so counts and types match the new size.
     */
    public void setRecipes(ArrayList<Recipe> recipes) {
      this.recipes = recipes;
      addCtas();
      notifyDataSetChanged();
    }
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.recipe_image) ImageView image;
    @Bind(R.id.recipe_title) TextView title;
    @Nullable @Bind(R.id.recipe_description) TextView description;
    @Bind(R.id.content) LinearLayout content;

    String url;

    ItemRecipecardBinding binding;

    ViewHolder(ItemRecipecardBinding binding) {
      super(binding.getRoot());
      ButterKnife.bind(this, binding.getRoot());
      this.binding = binding;
      // Lets the fragment's click listener get from the clicked view back to this holder and its
      // recipe.
      itemView.setTag(R.id.recipe_tag, this);
    }
  }
}

/*
 * Runs a food search screen: typing a query and pressing the editor action starts one request
 * through ApiManager that is answered by two callbacks, freeFoodCallback and synsFoodCallback, and
 * each fills its half of ProductAdapter. progressObjects holds the callbacks still waiting. Each
 * callback removes itself and calls updateView, which hides the spinner, re-enables the search box
 * and chooses between the list and the empty view only once the set is empty. ProductAdapter lists
 * free products first and the rest after them, with a sticky header per group. The fragment is
 * retained, so the adapter and the pending set outlive a rebuilt view.
 */
package com.jalmeren.features.foodsearch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.jalmeren.R;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.base.JalmeRenMainFragment;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.MyLifecycleHandler;
import com.jalmeren.model.Product;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.valleno.components.analytics.model.AnalyticEvent;

public class FoodSearchFragment extends JalmeRenMainFragment {


    @Bind(R.id.search_container)
    RelativeLayout mSearchContainer;
    @Bind(R.id.foodSearchText)
    EditText mSearchText;
    @Bind(R.id.progressBar)
    ProgressBar mProgress;

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @Bind(R.id.empty)
    LinearLayout mEmpty;

    @Bind(R.id.search_prompt)
    TextView mSearchPrompt;
    @Bind(R.id.search_prompt_body)
    TextView mSearchPromptBody;

    @Bind(R.id.empty_header)
    TextView mEmptyHeader;

    /**
     * Created once in onCreateView and kept across view rebuilds because the instance is retained;
     * both callbacks write into it.
     */
    ProductAdapter adapter;

    /**
     * Pending-request markers: each in-flight callback object is stored here and removes itself
     * when answered, so an empty list means no search is running.
     */
    ArrayList<Object> progressObjects = new ArrayList<>();

    /**
     * Rebuilt with each view in onCreateView; performFoodSearch and the data observer invalidate
     * it so the headers match the new contents.
     */
    private StickyRecyclerHeadersDecoration headersDecor;

    Callback<List<Product>> synsFoodCallback = new Callback<List<Product>>() {
        @Override
        public void success(List<Product> products, Response response) {
            // A null body is treated as zero results, so getItemCount and getProduct never see a
            // null list.
            if (products == null) {
                adapter.setProducts(new ArrayList<Product>());
            } else {
                // The response is copied, so adapter.clear on the next search empties the
                // adapter's own list rather than the one Retrofit returned.
                adapter.setProducts(new ArrayList<>(products));
            }
            progressObjects.remove(synsFoodCallback);
            updateView();
        }

        // A syns failure counts as finished, so the spinner and disabled box go once both are done.
        @Override
        public void failure(RetrofitError error) {
            progressObjects.remove(synsFoodCallback);
            updateView();
        }
    };

    Callback<List<Product>> freeFoodCallback = new Callback<List<Product>>() {
        @Override
        public void success(List<Product> products, Response response) {
            // Same null-to-empty and copy handling as the syns callback, for the free-food group
            // that is shown first.
            if (products != null)
                adapter.setFreeProducts(new ArrayList<>(products));
            else
                adapter.setFreeProducts(new ArrayList<>());

            progressObjects.remove(freeFoodCallback);
            updateView();
        }

        @Override
        public void failure(RetrofitError error) {
            // The dialog is skipped when the fragment is detached, since the builder needs an
            // Activity; the pending entry is still removed below.
            if (getActivity() != null)
                new AlertDialog.Builder(getActivity()).setTitle("Error").setMessage(error.getMessage()).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Retry reruns the search with whatever the box holds when tapped, which
                        // puts both callbacks back into progressObjects.
                        performFoodSearch(mSearchText.getText().toString());
                    }
                }).setNegativeButton("Cancel", null).show();
            progressObjects.remove(freeFoodCallback);
            updateView();
        }
    };


    public static FoodSearchFragment newInstance() {
        return new FoodSearchFragment();
    }

    private static final String   SEARCH_FOOD1="food_searched1";
    private static final String   SEARCH_FOOD2="food_searched2";
    public static final String YEAR_1SEARCH = "year_search_1";
    public static final String MONTH_1SEARCH = "month_search_1";
    public static final String DAY_1SEARCH = "day_search_1";
    public static final String YEAR_2SEARCH = "year_search_2";
    public static final String MONTH_2SEARCH = "month_search_2";
    public static final String DAY_2SEARCH = "day_search_2";

    public FoodSearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps adapter and progressObjects alive across configuration changes, so callbacks
        // answering during a rotation still update the same data and onCreateView can restore it.
        setRetainInstance(true);
        title = "Food search";
    }

    @Override
    protected String getScreenName() {
        return "food-search";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_food_search, container, false);

        ButterKnife.bind(this, layout);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // On first creation the adapter starts with empty lists. On a rebuilt view the retained
        // adapter already holds results, so updateView restores the spinner, empty view and box
        // state for the new views.
        if (adapter == null)
            adapter = new ProductAdapter(getActivity(), new ArrayList<>(), new ArrayList<>(), null);
        else
            updateView();

        mRecyclerView.setAdapter(adapter);

        // The decoration takes its headers from the adapter's getHeaderId and
        // onBindHeaderViewHolder.
        headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        mRecyclerView.addItemDecoration(headersDecor);

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // This will make sure a "sticky" header is rendered in the correct place
                headersDecor.invalidateHeaders();
            }
        });

        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing one character hides the empty view, and clearing the box, as
                // onEmptyClick does, shows it again.
                if (s.length() > 0) {
                    mEmpty.setVisibility(View.GONE);
                } else {
                    mEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ViewCompat.setElevation(mSearchContainer, getResources().getDimension(R.dimen.toolbar_elevation));

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A request started before the view was rebuilt still shows the spinner; updateView hides
        // it once both callbacks have removed themselves.
        if (!progressObjects.isEmpty()) mProgress.setVisibility(View.VISIBLE);
    }

    @OnEditorAction(R.id.foodSearchText)
    boolean onEditorAction(KeyEvent keyEvent) {
        boolean result = false;

        // A query is sent only when the box has text and no error is set; otherwise false leaves
        // the action unconsumed.
        if (mSearchText.getError() == null && mSearchText.getText().length() > 0) {
            performFoodSearch(mSearchText.getText().toString());
            // The rate-and-review counters are only updated while the feedback flag in the
            // rate&review preferences is still false and an account is logged in.
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("rate&review", Context.MODE_PRIVATE);

            if(!sharedPreferences.getBoolean("feedback",false)) {//only when no feedback given yet
                if (JalmeRenApplication.get(getContext()).getLoginHelper().getAccount() != null) {//loggedin

                    // Passes this screen's two preference keys; the same conditions are tested
                    // again before the daily variant below, which takes the six year, month and
                    // day keys.
                    MyLifecycleHandler.threeInTwelve(getContext(), SEARCH_FOOD1, SEARCH_FOOD2);
                }
            }
            if(!sharedPreferences.getBoolean("feedback",false)) {//only when no feedback given yet
                if (JalmeRenApplication.get(getContext()).getLoginHelper().getAccount() != null) {//loggedin
                    MyLifecycleHandler.threeDaily(getContext(), YEAR_1SEARCH, MONTH_1SEARCH, DAY_1SEARCH, YEAR_2SEARCH, MONTH_2SEARCH, DAY_2SEARCH);
                }
            }

            result = true;
        }

        return result;
    }

    private void performFoodSearch(String searchText) {
        // The box stays disabled until updateView sees both callbacks finished, which keeps the
        // editor action from starting another search mid-request.
        mSearchText.setEnabled(false);
        mSearchText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

        // Old results are cleared, and the sticky headers and item decorations are invalidated, so
        // headers from the previous query are not drawn over the emptied list.
        adapter.clear();
        headersDecor.invalidateHeaders();
        mRecyclerView.invalidateItemDecorations();

        // Both callbacks are added before the request so that a response arriving early cannot
        // leave the list empty too soon; entries left by a failed search are dropped first.
        progressObjects.clear();
        progressObjects.add(freeFoodCallback);
        progressObjects.add(synsFoodCallback);
        mProgress.setVisibility(View.VISIBLE);

        AnalyticEvent myEvent = new AnalyticEvent("food-search", "food-search-app", searchText);
        getAppComponent().analytics().send(myEvent);
        // getFoods receives both callbacks, and updateView waits for both however their answers
        // are ordered.
        ApiManager.getInstance(getActivity()).getFoods(searchText, freeFoodCallback, synsFoodCallback);
    }

    @OnClick(R.id.empty)
    void onEmptyClick(View view) {
        // Clearing the text fires onTextChanged with an empty string, which keeps the empty view
        // visible; focus and the soft keyboard then ready the box for a new query.
        mSearchText.setText("");
        mSearchText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Runs after every callback and on a view rebuild; while any request is pending it only keeps
     * the box disabled.
     */
    private void updateView() {
        if (progressObjects.isEmpty()) {
            mProgress.setVisibility(View.GONE);

            if (adapter.getItemCount() == 0) {
                mEmpty.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);

                // Empty text means nothing was searched yet, so only the prompt shows. With text,
                // a finished search came back empty and getItemCount() is 0 here, so the header
                // reads, for example, 0 Results for “pasta”.
                if (mSearchText.getText().length() != 0) {
                    // We've got no results!
                    mEmptyHeader.setText(
                            adapter.getItemCount()
                                    + " Results for "
                                    + String.format("“%s”", mSearchText.getText().toString()));

                    mEmptyHeader.setVisibility(View.VISIBLE);
                }
            } else {
                mEmpty.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyHeader.setVisibility(View.GONE);
            }

            mSearchText.setEnabled(true);
        } else {
            mSearchText.setEnabled(false);
        }
    }

    /**
     * Shows freeProducts at positions 0 to freeProducts.size()-1 and products after them;
     * getProduct, getHeaderId and onBindViewHolder all map positions through that split.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ViewHolder> implements StickyRecyclerHeadersAdapter {

        /**
         * Replaces the list reference; notifyDataSetChanged then triggers the observer that
         * invalidates the sticky headers.
         */
        public void setProducts(ArrayList<Product> products) {
            this.products = products;
            notifyDataSetChanged();
        }

        public void setFreeProducts(ArrayList<Product> freeProducts) {
            this.freeProducts = freeProducts;
            notifyDataSetChanged();
        }

        private final LayoutInflater inflater;
        private ArrayList<Product> products;
        private ArrayList<Product> freeProducts;
        private final View.OnClickListener clickListener;

        public ProductAdapter(Context context, ArrayList<Product> products, ArrayList<Product> freeProducts, View.OnClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.products = products;
            this.freeProducts = freeProducts;
            this.clickListener = clickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_food, parent, false);
            // The fragment passes null here, so no click handler is set on the rows.
            view.setOnClickListener(clickListener);
            ViewHolder vh = new ViewHolder(view);
            view.setTag(vh);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder vh, int position) {
            Product product = getProduct(position);
            // Adding the group id shifts the shading of the second group. With 3 free products,
            // positions 0, 1 and 2 give realPos 0, 1 and 2 (white, grey, white). Position 3, the
            // first other product, gives realPos 4, so it is white as well.
            final int realPos = (int) (position + getHeaderId(position));

            vh.mProductName.setText(product.getDisplayName());
            vh.mProductSyns.setText(product.getSynsValue());
            vh.mProductContainer.setBackgroundResource(realPos % 2 == 0 ? R.color.white : R.color.greybg);

            vh.mHealthyExtra.setVisibility(product.isHealthyExtra() ? View.VISIBLE : View.GONE);
            vh.mHealthyExtra.setColorFilter(ContextCompat.getColor(getContext(), R.color.sw_accent));
            vh.mSuperFree.setVisibility(product.isS() ? View.VISIBLE : View.GONE);
            vh.mSuperFree.setColorFilter(ContextCompat.getColor(getContext(), R.color.sw_primary));

            vh.mProteinRich.setVisibility(product.isP() ? View.VISIBLE : View.GONE);
            vh.mProteinRich.setColorFilter(ContextCompat.getColor(getContext(), R.color.sw_primary));
        }

        public Product getProduct(int position) {
            // Example with 2 free products: positions 0 and 1 read freeProducts, and position 2
            // reads products.get(0). With no free products, size()-1 is -1, so every position
            // reads products.
            return position > freeProducts.size() - 1 ? products.get(position - freeProducts.size()) : freeProducts.get(position);
        }

        @Override
        public long getHeaderId(int i) {
            // Header id 0 groups the free products and 1 the rest; the decoration draws one header
            // per run of equal ids.
            return i > freeProducts.size() - 1 ? 1L : 0L;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
            View view = inflater.inflate(R.layout.item_food_header, viewGroup, false);
            view.setOnClickListener(clickListener);
            HeaderViewHolder vh = new HeaderViewHolder(view);
            view.setTag(vh);
            return vh;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            switch ((int) getHeaderId(position)) {
                case 0:
                    // Group 0 only appears when at least one free product exists, so the size is 1
                    // or more; 1 gives "result" and 2 gives "results".
                    headerViewHolder.mHeaderText.setText(freeProducts.size() + " Free Food " + (freeProducts.size() > 1 ? "results" : "result") + " for " + String.format("“%s”", mSearchText.getText().toString()));
                    break;
                case 1:
                    // The count reflects products at bind time, and the quoted text is whatever
                    // the search box holds at that moment.
                    headerViewHolder.mHeaderText.setText(products.size() + " " + (products.size() > 1 ? "Results" : "Result") + " for " + String.format("“%s”", mSearchText.getText().toString()));
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return products.size() + freeProducts.size();
        }


        /**
         * Empties both lists in place; this touches only the adapter's own copies, since the
         * callbacks never hand over Retrofit's lists.
         */
        public void clear() {
            freeProducts.clear();
            products.clear();
            notifyDataSetChanged();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.product_name)
        TextView mProductName;
        @Bind(R.id.product_syns)
        TextView mProductSyns;
        @Bind(R.id.product_container)
        LinearLayout mProductContainer;
        @Bind(R.id.healthy_extra)
        ImageView mHealthyExtra;
        @Bind(R.id.super_free)
        ImageView mSuperFree;
        @Bind(R.id.rich_protein)
        ImageView mProteinRich;

        ViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor means each holder's fields are set before
            // onBindViewHolder reads them.
            ButterKnife.bind(this, itemView);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.header_text)
        TextView mHeaderText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

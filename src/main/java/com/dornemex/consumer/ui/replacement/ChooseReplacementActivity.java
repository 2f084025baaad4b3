/*
 * Shows replacement candidates for one cart item and stores the one the user taps. onCreate reads
 * the brand, cart data, product and cart item from the intent and runs a first search with the
 * product title. Each search started from the keyboard's search action replaces the list with the
 * product results, minus the item itself. A tap first saves the customer replacement through the
 * cart manager and then updates the cart item's replacement option. Only when both succeed does
 * the screen close with RESULT_OK; a failure in either step shows an error and keeps the screen
 * open.
 */
package com.dornemex.consumer.ui.replacement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartItemInteractor;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.core.utils.UIUtils;
import com.dornemex.consumer.view.SearchProductRecyclerViewHolder;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.CustomerReplacementCartItem;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.SearchSuggestion;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.request.ReplacementSearchRequest;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lets the user pick the product the shopper should buy if a cart item is out of stock. The store's
 * replacement search starts with the item's title and can be changed; the picked product is saved
 * as the cart's customer replacement for the item, whose replacement option becomes
 * "pick_specific_replacement".
 */
public class ChooseReplacementActivity extends BaseActivity {

    private static final String EXTRA_BRAND = "EXTRA_BRAND";
    private static final String EXTRA_BRAND_CART_DATA = "EXTRA_BRAND_CART_DATA";
    private static final String EXTRA_PRODUCT = "EXTRA_PRODUCT";
    private static final String EXTRA_CART_ITEM = "EXTRA_CART_ITEM";
    private static final String EXTRA_DEPARTMENT_NAME = "EXTRA_DEPARTMENT_NAME";
    private static final String EXTRA_DEPARTMENT_ID = "EXTRA_DEPARTMENT_ID";
    private static final String EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID";
    private static final String PICK_SPECIFIC_REPLACEMENT = "pick_specific_replacement";
    /**
     * Replacements are products, so no categories are asked for.
     */
    private static final int CATEGORY_LIMIT = 0;
    /**
     * The most products asked for in one search; once the item itself is filtered out, 30 results
     * can show as 29.
     */
    private static final int PRODUCT_LIMIT = 30;

    private Brand brand;
    private BrandCartData brandCartData;
    private Product product;
    private CartItem cartItem;

    private EditText searchEditText;
    private View progressView;
    private TextView emptyView;
    private final ReplacementAdapter adapter = new ReplacementAdapter();

    public static Intent buildIntent(Context context, Brand brand, BrandCartData brandCartData, Product product,
                                     CartItem cartItem, String departmentName, String departmentId, String categoryId) {
        Intent intent = new Intent(context, ChooseReplacementActivity.class);
        intent.putExtra(EXTRA_BRAND, brand);
        // These casts pick the Parcelable putExtra overload, which matches the getParcelableExtra
        // reads in onCreate.
        intent.putExtra(EXTRA_BRAND_CART_DATA, (Parcelable) brandCartData);
        intent.putExtra(EXTRA_PRODUCT, (Parcelable) product);
        intent.putExtra(EXTRA_CART_ITEM, (Parcelable) cartItem);
        intent.putExtra(EXTRA_DEPARTMENT_NAME, departmentName);
        intent.putExtra(EXTRA_DEPARTMENT_ID, departmentId);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_replacement);

        brand = getIntent().getParcelableExtra(EXTRA_BRAND);
        brandCartData = getIntent().getParcelableExtra(EXTRA_BRAND_CART_DATA);
        product = getIntent().getParcelableExtra(EXTRA_PRODUCT);
        cartItem = getIntent().getParcelableExtra(EXTRA_CART_ITEM);

        getToolbarView().reset();
        getToolbarView().showUpButton(R.drawable.ic_close);
        getToolbarView().setToolbarTitle(getString(R.string.choose_substitute));
        getToolbarView().show();

        searchEditText = findViewById(R.id.search_edittext);
        progressView = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.empty);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The tapped position is looked up in the adapter's current items at the moment of the
        // tap.
        adapter.setOnClickListener(position -> chooseReplacement(adapter.getItem(position)));

        searchEditText.setOnEditorActionListener(this::onSearchAction);
        // The field shows the query the first search uses, so the user can edit it instead of
        // typing a new one.
        searchEditText.setText(product.getTitle());
        search(product.getTitle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked on each resume, not only on creation, so returning to the screen counts again.
        AnalyticsHandler.getInstance().trackScreenReplacement(product.getTitle(), brand == null ? null : brand.getName(),
                getIntent().getStringExtra(EXTRA_DEPARTMENT_NAME));
    }

    private boolean onSearchAction(TextView textView, int actionId, KeyEvent event) {
        // Other editor actions return false, so the EditText handles them as usual.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            UIUtils.hideKeyboard(this);
            // The query is trimmed, so a query of only spaces counts as empty and starts no
            // search.
            search(textView.getText().toString().trim());
            return true;
        }
        return false;
    }

    private void search(String query) {
        // An empty query leaves the current list, progress and empty views as they are.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // Results are looked up in the cart's store, and the item's id is sent along as a string.
        networkService.getSearchReplacementsSuggestions(query, brandCartData.getStoreId(), CATEGORY_LIMIT, PRODUCT_LIMIT,
                String.valueOf(product.getId()), new ReplacementSearchRequest.ResponseListener() {
                    @Override
                    public void onResponse(String searchName, String storeId,
                                           Pair<ArrayList<SearchSuggestion>, HashMap<String, Object>> response) {
                        // A null response is treated as no results, so the empty view appears.
                        showResults(response == null ? null : response.first);
                    }

                    @Override
                    public void onError(HBError error) {
                        // The list keeps the previous results, and the empty view stays hidden
                        // because search hid it.
                        progressView.setVisibility(View.GONE);
                        DialogUtils.showNetworkErrorDialog(ChooseReplacementActivity.this, error);
                    }
                });
    }

    /**
     * Only products other than the item itself can replace it.
     */
    private void showResults(List<SearchSuggestion> suggestions) {
        progressView.setVisibility(View.GONE);
        List<SearchSuggestion> products = new ArrayList<>();
        if (suggestions != null) {
            for (SearchSuggestion suggestion : suggestions) {
                // Suggestions of other types are dropped here, and so is the item's own product.
                if (suggestion.getType() == SearchSuggestion.Type.PRODUCT && suggestion.getId() != product.getId()) {
                    products.add(suggestion);
                }
            }
        }
        adapter.setItems(products);
        // notifyDataSetChanged redraws every row, since the whole list is replaced.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void chooseReplacement(SearchSuggestion suggestion) {
        // The replacement is keyed to the original product id and the brand id as an integer, with
        // the tapped suggestion as the product to buy.
        CustomerReplacementCartItem replacement = CustomerReplacementCartItem.convert(product.getId(),
                brandCartData.getBrandIdWithInteger(), product.getTitle(), suggestion);
        if (cartItem != null) {
            // The replacement takes the cart item's quantity; without a cart item it keeps
            // whatever convert set.
            replacement.setQuantity(cartItem.getQuantity());
        }
        showLoadingDialog();
        // flatMap runs the option update only after the replacement is saved. An error in either
        // step skips the rest and reaches onReplacementError, which also dismisses the loading
        // dialog.
        cartManager.updateReplacement(replacement)
                .flatMap(saved -> updateCartItemOption())
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(done -> onReplacementSaved(suggestion), this::onReplacementError);
    }

    /**
     * The item's replacement option goes to the cart through the same update the product page
     * uses for the other options.
     */
    private rx.Observable<Void> updateCartItemOption() {
        // Without a cart item, brand or cart data there is nothing to update, so a single null
        // item lets the chain still end in onReplacementSaved.
        if (cartItem == null || brand == null || cartManager.getCartData() == null) {
            return rx.Observable.just(null);
        }
        // Changes the cartItem held by this activity before it is sent, and passes its current
        // quantity unchanged.
        cartItem.setReplacementOption(PICK_SPECIFIC_REPLACEMENT);
        return CartItemInteractor.INSTANCE.updateProductInCartObs(product, cartItem.getQuantity(), cartItem, brand,
                cartManager.getCartData(), false, null);
    }

    private void onReplacementSaved(SearchSuggestion suggestion) {
        dismissLoadingDialog();
        AnalyticsHandler.getInstance().trackReplacementAdded(String.valueOf(product.getId()),
                String.valueOf(suggestion.getId()), brand == null ? null : brand.getName());
        // RESULT_OK marks a stored replacement; closing the screen any other way leaves the
        // default RESULT_CANCELED.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void onReplacementError(Throwable throwable) {
        dismissLoadingDialog();
        LogUtils.e(TAG, throwable);
        DialogUtils.showNetworkErrorDialog(this, throwable);
    }

    private static class ReplacementAdapter extends BaseRecyclerViewAdapter<SearchSuggestion> {

        @NonNull
        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is a search product row, inflated without attaching it to the parent, as
            // RecyclerView requires.
            return new SearchProductRecyclerViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_product, parent, false));
        }

        /**
         * The cast holds because onCreateViewHolder creates only SearchProductRecyclerViewHolder.
         */
        @Override
        public void onBind(BaseRecyclerViewHolder holder, int position) {
            ((SearchProductRecyclerViewHolder) holder).bind(getItem(position));
        }
    }
}

/*
 * Backs a view pager with one product list page per department. Pages are built lazily in
 * instantiateItem, cached in productListViews by position, and reused when the pager asks for them
 * again. Each new page requests product page 1 through the listener, and later pages load when the
 * list calls onLoadMore. Products received for each department build up in productsPerDepartment
 * at the same index. initData must run before the pager instantiates items, because it sizes both
 * per-position structures.
 */
package com.dornemex.consumer.ui.main.shop.laundry.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.dornemex.consumer.app.BaseLinkHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.ui.main.shop.laundry.LaundryShopFragment;
import com.dornemex.consumer.ui.product.ProductDetailsActivity;
import com.dornemex.consumer.view.ProductListView;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.network.HBError;
import com.dornemex.core.service.Callback;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LaundryShopAdapter extends PagerAdapter {

    /**
     * Department used for click tracking and cart analytics; initData resets it to position 0 and
     * setSelectedDepartment moves it, whichever page fires an event.
     */
    private Department selectedDepartment;
    private final LaundryShopFragment.Listener listener;
    private final CartManager cartManager;

    private List<Department> departments;
    /**
     * Indexed like departments: productsPerDepartment holds the products gathered so far for each
     * department, and productListViews holds each cached page view, or null until that page is
     * first shown.
     */
    private List<List<Product>> productsPerDepartment;
    private ProductListView[] productListViews;
    /**
     * One pool shared by all pages, so item views can be recycled across departments.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool;


    public LaundryShopAdapter(LaundryShopFragment.Listener listener, CartManager cartManager) {
        this.listener = listener;
        this.cartManager = cartManager;
        this.recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    public void initData(List<Department> departments, boolean reset) {

        // A null list is treated as empty, giving zero pages.
        int size = departments == null ? 0 : departments.size();

        // Existing pages and product lists are kept unless reset is set or the department count
        // changes; for example, replacing 3 departments with 3 others with reset false keeps the
        // old views and products, while 4 departments rebuilds everything.
        if (reset || productListViews == null || productListViews.length != size) {
            productListViews = new ProductListView[size];
            // The list object is reused, then cleared and refilled with one empty list per
            // department.
            productsPerDepartment = productsPerDepartment == null ? new ArrayList<List<Product>>(size) : productsPerDepartment;

            productsPerDepartment.clear();
            for (int i = 0; i < size; i++) {
                productsPerDepartment.add(new ArrayList<Product>());
            }
        }

        this.departments = departments;
        // Selection always returns to the first department, even when the views were kept.
        this.selectedDepartment = getDepartment(0);
    }

    public void setSelectedDepartment(int position) {
        selectedDepartment = getDepartment(position);
    }

    public Department getSelectedDepartment() {
        return selectedDepartment;
    }

    public List<Department> getDepartmentList() {
        return departments;
    }

    public ProductListView[] getProductListViewPages() {
        return productListViews;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // A cached view is added back without refetching, so its loaded products stay.
        ProductListView productListView = productListViews[position];

        if (productListView != null) {
            container.addView(productListView);
            return productListView;
        }

        productListView = new ProductListView(container.getContext());
        productListViews[position] = productListView;

        productListView.setBrand(listener.getBrand());
        productListView.setCartData(cartManager.getCartData());
        productListView.setRefreshingIndicator(true);
        productListView.switchToEmptyListReplacement();
        productListView.enableRecordVisibleProductIds();
        productListView.setPreviousView("Service Selection");
        productListView.setCurrentView("Laundry Main View");
        productListView.setRecyclerViewPool(recycledViewPool);
        // Quantity, pull-to-refresh and notify-me callbacks are left empty; only paging, clicks
        // and cart analytics are handled here.
        productListView.setListener(new ProductListView.Listener() {
            @Override
            public void onIncreaseQuantity(Product product, int quantity) {
            }

            @Override
            public void onDecreaseQuantity(Product product, int quantity) {
            }

            @Override
            public void onLoadMore(int page) {
                // position is captured from instantiateItem, so more products load for this page's
                // own department, not the selected one.
                LaundryShopAdapter.this.loadProducts(
                        LaundryShopAdapter.this.departments.get(position).getId(),
                        productListViews[position],
                        LaundryShopAdapter.this.productsPerDepartment.get(position), page);
            }

            @Override
            public void onPullToRefresh() {

            }

            @Override
            public void onNotifyMe(String storeId, String brandId, String productId, String currencyName, String productName) {
            }

            @Override
            public void onItemClick(Brand brand, Product product, int position, String listName, TrackingData trackingData) {
                final String deptName = selectedDepartment != null ? selectedDepartment.getName() : "";
                final String deptId = selectedDepartment != null ? selectedDepartment.getId() : "";
                // If cloning or any setter throws, the error is logged and data stays null or
                // partly filled, but the details screen still opens.
                TrackingData data = null;
                try {
                    data = (TrackingData) trackingData.clone();
                    data.setBrand(brand);
                    data.setEventCategory("Laundry Page");
                    data.setProduct(product);
                    data.setPreviousView("Laundry Main View");
                    data.setCurrentView("Product Details");
                    data.setDepartmentName(deptName);
                    data.setDepartmentId(deptId);
                    data.setFromProductSearch(false);
                } catch (Exception exception) {
                    LogUtils.e("LaundryShopAdapter", exception.getMessage());
                }

                Intent intent = ProductDetailsActivity.createIntent(container.getContext(), brand, product, position, listName, deptName, deptId, null, false, BaseLinkHandler.Source.APP, false, null, null, data);
                container.getContext().startActivity(intent);
            }

            @Override

            public void onAddItem(String cartAction, String sourceViewTitle, String sourceViewName, @NonNull Product product, int position) {
                // Analytics use the selected department rather than this page's, and nothing is
                // tracked when none is selected.
                if (selectedDepartment == null) return;
                listener.trackProductAddToCart(selectedDepartment, cartAction, sourceViewTitle, sourceViewName, product, position);
            }

            @Override
            public void onRemoveItem(String cartAction, String sourceViewTitle, String sourceViewName, @NonNull Product product, int position) {
                if (selectedDepartment == null) return;
                listener.trackProductRemoveFromCart(selectedDepartment, cartAction, sourceViewTitle, sourceViewName, product, position);
            }
        });

        // Every newly built page starts from product page 1.
        fetchProducts(departments.get(position).getId(), productListViews[position], productsPerDepartment.get(position), 1);
        container.addView(productListView);
        return productListView;
    }

    @Override
    public int getCount() {
        return departments == null ? 0 : departments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is its own view, so an identity check is enough.
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return listener.getSafePageTitle(departments.get(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view leaves the container but stays cached in productListViews, so returning to that
        // page reuses its content.
        container.removeView((View) object);
    }

    public Department getDepartment(int position) {
         // Returns null before initData supplies a list; a position outside the list throws.
         return departments == null ? null : departments.get(position);
    }

    public void refreshProductListView(CartData newCartData) {
        if (productListViews == null) {
            return;
        }

        // Pages never built are skipped; they read the cart data when they are created.
        for (ProductListView pageView : productListViews) {
            if (pageView != null) {
                pageView.setCartData(newCartData);
            }
        }
        this.notifyDataSetChanged();
    }

    private void loadProducts(String departmentId, final ProductListView productListView, List<Product> totalProducts, int currentPage) {
        productListView.startRefresh(currentPage);
        if (departmentId != null) {
            fetchProducts(departmentId, productListView, totalProducts, currentPage);
        }
    }

    private void appendProducts(final ProductListView productListView, List<Product> totalProducts, ArrayList<Product> products, int currentPage) {
        // Page 1 replaces earlier results and later pages append; for example, page 1 with 20
        // items leaves 20 stored, page 2 with 15 more leaves 35, and the view gets only the 15 new
        // ones with page number 2.
        if (currentPage == 1) {
            totalProducts.clear();
        }

        totalProducts.addAll(products);
        // Without a listener the products are still stored but not shown.
        if (listener != null)
            productListView.setProducts(listener.getBrand(), products, null, currentPage);
    }

    private void showProductError(final ProductListView productListView, HBError error) {
        // The refresh indicator is stopped before the error snackbar shows.
        productListView.stopRefresh();
        listener.showSnackbarError(error);
    }

    private void fetchProducts(String departmentId, final ProductListView productListView, final List<Product> totalProducts, final int currentPage) {
        // With no department id no request is made and no callback follows.
        if (departmentId == null) {
            return;
        }
        // Results come back through the listener's callback: success adds to this page's stored
        // list, and failure stops its refresh and reports the error.
        listener.getProductList(currentPage, departmentId, new Callback<ArrayList<Product>>() {
            @Override
            public void onSuccess(ArrayList<Product> products) {
                onProductsLoaded(products);
            }

            private void onProductsLoaded(ArrayList<Product> products) {
                appendProducts(productListView, totalProducts, products, currentPage);
            }

            @Override
            public void onError(HBError error) {
                showProductError(productListView, error);
            }
        });
    }
}

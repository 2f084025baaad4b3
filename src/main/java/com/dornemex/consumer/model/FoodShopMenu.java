/*
 * Holds a food shop's menu in memory: an ordered category list plus, for each category, pages of
 * products keyed by page number. Pages arrive one at a time through addProducts. They can be read
 * back by page or by category, or searched to find a product's position. Map lookups rely on
 * Category's equals and hashCode.
 */
package com.dornemex.consumer.model;

import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.dornemex.core.data.model.Category;
import com.dornemex.core.data.model.Product;

import java.util.ArrayList;
import java.util.HashMap;

public final class FoodShopMenu {

    private ArrayList<Category> categories;
    /**
     * Maps each category to a SparseArray whose keys are page numbers and whose values are that
     * page's products.
     */
    private final HashMap<Category, SparseArray<ArrayList<Product>>> categoryToProducts;

    public FoodShopMenu() {
        categories = new ArrayList<>();
        categoryToProducts = new HashMap<>();
    }

    public FoodShopMenu(ArrayList<Category> categories, HashMap<Category, SparseArray<ArrayList<Product>>> categoryToProducts) {
        this.categories = categories;
        this.categoryToProducts = categoryToProducts;
    }

    /**
     * Replaces any pages already stored for these categories with an empty SparseArray, so call it
     * before adding products.
     */
    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
        for (Category c : categories) {
            categoryToProducts.put(c, new SparseArray<>());
        }
    }

    @NonNull
    public ArrayList<Category> getCategories() {
        // Never returns null; a null list becomes a new empty list that is not stored.
        return categories == null ? new ArrayList<>() : categories;
    }

    public HashMap<Category, SparseArray<ArrayList<Product>>> getCategoryToProducts() {
        return categoryToProducts;
    }

    public void addProducts(Category c, ArrayList<Product> products, int page) {
        if (c == null || products == null) return;

        SparseArray<ArrayList<Product>> sp = categoryToProducts.get(c);
        // A category with no entry gets its own SparseArray here, and adding the same page number
        // again overwrites that page.
        sp = sp == null ? new SparseArray<>() : sp;
        sp.put(page, products);
        categoryToProducts.put(c, sp);
    }

    public ArrayList<Product> getPageOfProducts(@NonNull Category category, int page) {
        SparseArray<ArrayList<Product>> sparseArray = categoryToProducts.get(category);
        // Null when the category or the page is unknown.
        return sparseArray == null ? null : sparseArray.get(page);
    }

    public SparseArray<ArrayList<Product>> getProducts(@NonNull Category category) {
        return categoryToProducts.get(category);
    }

    /**
     * The rank is the 1-based position inside the page where the product is found, not across
     * pages, so the third product of any page gives 3. Products compare by id, and the first match
     * in HashMap iteration order wins.
     */
    public Pair<Category, Integer> getProductCategoryAndRankPair(Product target) {
        if (categoryToProducts != null && !categoryToProducts.isEmpty()) {
            for (Category c : categoryToProducts.keySet()) {
                SparseArray<ArrayList<Product>> products = categoryToProducts.get(c);
                if (products != null) {
                    // This loop walks SparseArray indices and reads each page with valueAt, so
                    // every stored page is searched whatever its key.
                    for (int page = 0; page < products.size(); page++) {
                        ArrayList<Product> pageProducts = products.valueAt(page);
                        if (pageProducts != null && !pageProducts.isEmpty()) {
                            for (int i = 0; i < pageProducts.size(); i++) {
                                Product p = pageProducts.get(i);
                                if (p.getId() == target.getId()) {
                                    return Pair.create(c, i + 1);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Not found returns a null category with rank 0.
        return Pair.create(null, 0);
    }

    public void clear() {
        categories.clear();
        categoryToProducts.clear();
    }
}

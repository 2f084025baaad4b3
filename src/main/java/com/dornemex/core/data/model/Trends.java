/*
 * Groups three lists (keyword strings, SearchSuggestion items and Product items) and passes them
 * between Android components as a Parcelable. The only constructor shown reads the lists from a
 * Parcel.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Trends implements Parcelable {

    private List<String> keywords;

    private List<SearchSuggestion> products;


    private List<Product> dishes;


    public List<String> getKeywords() {
        return keywords;
    }

    public List<SearchSuggestion> getProducts() {
        return products;
    }

    public List<Product> getDishes() {
        return dishes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.keywords);
        // Each typed list needs its element's own CREATOR on the read side. The lists must be read
        // back in this same order: keywords, products, dishes.
        dest.writeTypedList(this.products);
        dest.writeTypedList(this.dishes);
    }

    protected Trends(Parcel in) {
        this.keywords = in.createStringArrayList();
        this.products = in.createTypedArrayList(SearchSuggestion.CREATOR);
        this.dishes = in.createTypedArrayList(Product.CREATOR);
    }

    public static final Creator<Trends> CREATOR = new Creator<Trends>() {
        @Override
        public Trends createFromParcel(Parcel source) {return new Trends(source);}

        @Override
        public Trends[] newArray(int size) {return new Trends[size];}
    };
}

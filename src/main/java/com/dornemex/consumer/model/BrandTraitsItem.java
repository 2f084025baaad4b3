/*
 * Groups brands by trait slug, so each group holds one trait and the brands that list it, and
 * passes such groups around as Parcelable. getBrandTraitsItemList builds the groups asynchronously
 * from a brand list. newAllStoreBrandTraitsItem builds one extra group, labelled with the
 * localized all-stores string, that holds every brand given. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.dornemex.consumer.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dornemex.consumer.R;
import com.dornemex.core.data.model.Brand;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class BrandTraitsItem implements Parcelable {

    final Brand.BrandTraits traits;
    /**
     * Mutable list filled directly by the factory methods; getBrandList hands out this same list.
     */
    List<Brand> brandList = new ArrayList<>();

    public static BrandTraitsItem newAllStoreBrandTraitsItem(Context context, List<Brand> brandList) {
        // A null context yields null rather than a group, so callers must check the result.
        if (context == null) {
            return null;
        }
        String allStores = context.getString(R.string.all_stores);
        // The same localized string is passed as the first three BrandTraits arguments, with null
        // as the fourth.
        BrandTraitsItem brandTraitsItem = new BrandTraitsItem(
                new Brand.BrandTraits(allStores, allStores, allStores, null));
        if (brandList != null) {
            brandTraitsItem.brandList.addAll(brandList);
        }
        return brandTraitsItem;
    }

    public static Observable<ArrayList<BrandTraitsItem>> getBrandTraitsItemList(final List<Brand> brands) {
        // Null or empty input returns an empty list at once, without moving to the computation
        // scheduler.
        if (brands == null || brands.isEmpty()) {
            return Observable.just(new ArrayList<>());
        }
        ArrayList<BrandTraitsItem> brandTraitsItems = new ArrayList<>();
        return Observable.from(brands)
                .reduce(brandTraitsItems, new Func2<ArrayList<BrandTraitsItem>, Brand, ArrayList<BrandTraitsItem>>() {
                    @Override
                    public ArrayList<BrandTraitsItem> call(ArrayList<BrandTraitsItem> brandTraitsItems, Brand brand) {
                        List<Brand.BrandTraits> brandTraitsList = brand.getBrandTraits();
                        if (brandTraitsList != null && !brandTraitsList.isEmpty()) {
                            for (Brand.BrandTraits traits : brandTraitsList) {
                                // Traits without a slug are left out of every group.
                                if (TextUtils.isEmpty(traits.getSlug())){
                                    continue;
                                }
                                boolean hasFound = false;
                                for (BrandTraitsItem item : brandTraitsItems) {
                                    // Slugs match ignoring case, so "Halal" and "halal" share one
                                    // group, whose traits object is the first one seen.
                                    if (item.traits != null && traits.getSlug().equalsIgnoreCase(item.traits.getSlug())) {
                                        hasFound = true;
                                        item.brandList.add(brand);
                                        break;
                                    }
                                }
                                // A new slug opens a group at the end, so groups keep the order in
                                // which slugs first appear, and a brand with several traits joins
                                // several groups.
                                if (!hasFound){
                                    BrandTraitsItem item = new BrandTraitsItem(traits);
                                    item.brandList.add(brand);
                                    brandTraitsItems.add(item);
                                }
                            }
                        }
                        return brandTraitsItems;
                    }
                })
                .subscribeOn(Schedulers.computation());
    }

    /**
     * Reads traits and then brands, the order writeToParcel writes them.
     */
    protected BrandTraitsItem(Parcel in) {
        traits = in.readParcelable(Brand.BrandTraits.class.getClassLoader());
        brandList = in.createTypedArrayList(Brand.CREATOR);
    }

    private BrandTraitsItem(Brand.BrandTraits traits){
        this.traits = traits;
    }

    public static final Creator<BrandTraitsItem> CREATOR = new Creator<BrandTraitsItem>() {
        @Override
        public BrandTraitsItem createFromParcel(Parcel in) {
            return new BrandTraitsItem(in);
        }

        @Override
        public BrandTraitsItem[] newArray(int size) {
            return new BrandTraitsItem[size];
        }
    };

    public Brand.BrandTraits getTraits() {
        return traits;
    }

    public List<Brand> getBrandList() {
        return brandList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(traits, flags);
        dest.writeTypedList(brandList);
    }
}

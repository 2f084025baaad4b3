/*
 * Gathers the parts of a groceries global search suggestion and moves them through a Parcel:
 * trends, stores, products, history strings, suggestions, a nested GlobalSearchProductsResponse
 * and an experiment map. Each field is optional, and @JvmOverloads lets Java callers omit trailing
 * arguments and take the defaults.
 */
package com.dornemex.core.data.model

import android.os.Parcel
import android.os.Parcelable

data class GroceriesGlobalSearchSuggestion @JvmOverloads constructor(

        val trends: Trends? = null,

        val stores: List<StorelessStore>? = listOf(),

        val products: List<Product>? = listOf(),

        var history: List<String>? = listOf(),

        val searchSuggestions: List<SearchSuggestion>? = listOf(),

        val globalSearchProductsResponse: GlobalSearchProductsResponse? = null,

        val experiment: HashMap<String, Any>? = HashMap()

) : Parcelable {
    /**
     * Reads in the order writeToParcel writes. The two nested Parcelables are resolved with their
     * classes' class loaders, and the map comes back through Java serialization and an unchecked
     * cast.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(Trends::class.java.classLoader),
            parcel.createTypedArrayList(StorelessStore.CREATOR),
            parcel.createTypedArrayList(Product.CREATOR),
            parcel.createStringArrayList(),
            parcel.createTypedArrayList(SearchSuggestion.CREATOR),
            parcel.readParcelable(GlobalSearchProductsResponse::class.java.classLoader),
            parcel.readSerializable() as HashMap<String, Any>?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(trends, flags)
        // A null list is written as a marker and read back as null, not as the empty default list.
        parcel.writeTypedList(stores)
        parcel.writeTypedList(products)
        parcel.writeStringList(history)
        parcel.writeTypedList(searchSuggestions)
        parcel.writeParcelable(globalSearchProductsResponse, flags)
        parcel.writeSerializable(experiment)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroceriesGlobalSearchSuggestion> {
        override fun createFromParcel(parcel: Parcel): GroceriesGlobalSearchSuggestion {
            return GroceriesGlobalSearchSuggestion(parcel)
        }

        override fun newArray(size: Int): Array<GroceriesGlobalSearchSuggestion?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Declares category lookups, one by category id and one by department id with an optional fields
 * filter, each in a Callback form and an Observable twin.
 */
package com.dornemex.core.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.core.data.model.Category;

import java.util.ArrayList;

import rx.Observable;

public interface CategoryService {

    void getCategoriesById(String categoryId, Callback<Category> callback);

    Observable<Category> getCategoriesByIdObs(String categoryId);

    void getCategoriesByDepartmentIdAndFields(@NonNull String id, @Nullable String fields, Callback<ArrayList<Category>> callback);

    Observable<ArrayList<Category>> getCategoriesByDepartmentIdAndFieldsObs(@NonNull String id, @Nullable String fields);
}

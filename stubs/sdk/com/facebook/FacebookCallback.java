// Stand-in for the Facebook SDK's FacebookCallback (facebook-core/-common/-login are stood in as a whole because their login needs Facebook's app or servers): hears how a login ended.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

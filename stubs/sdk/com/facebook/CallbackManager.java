// Stand-in for the Facebook SDK's CallbackManager (facebook-core/-common/-login are stood in as a whole because their login needs Facebook's app or servers): the host forwards its onActivityResult here, and the callback registered for the request code hears the result.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}

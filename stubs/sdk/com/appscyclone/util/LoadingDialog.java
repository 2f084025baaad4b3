// Stand-in for com.appscyclone.util.LoadingDialog (an outside helper no registry serves): the project's own com.dortedor.core.helpers.LoadingDialog has the same members, so this is that dialog under the name these callers import.
package com.appscyclone.util;

import android.app.Activity;

public class LoadingDialog extends com.dortedor.core.helpers.LoadingDialog {

    public LoadingDialog(Activity activity, String message) {
        super(activity, message);
    }
}

/*
 * Shows HelpTabFragment inside content_container below a toolbar whose navigation button closes
 * the screen; newInstance builds the explicit Intent that launches it.
 */
package com.dornemex.consumer.dortedor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.help.HelpTabFragment;
import com.dornemex.core.R;

public class SumoHelpActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(com.dornemex.consumer.R.anim.slide_from_bottom, com.dornemex.consumer.R.anim.hold);
        setContentView(com.dornemex.consumer.R.layout.activity_sumo_help);
        // Binding must follow setContentView because it looks up the toolbar in the inflated
        // layout. The toolbar id comes from com.dornemex.core.R, while the layout and container
        // ids come from the consumer R.
        ButterKnife.bind(this);
        // The fragment is created only on first launch. After recreation the fragment manager
        // restores it, and replacing it again would swap in a fresh instance without that state.
        if (savedInstanceState == null) {
            Fragment fragment = HelpTabFragment.newInstance(true);
            getSupportFragmentManager().beginTransaction()
                    .replace(com.dornemex.consumer.R.id.content_container, fragment).commit();
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public static Intent newInstance(Context context) {
        return new Intent(context, SumoHelpActivity.class);
    }
}

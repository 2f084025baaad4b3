/*
 * Shows a how-to screen for store memberships: a description string resource is rendered as HTML
 * into a TextView, and a screen view is sent to analytics. The close button finishes the activity,
 * and the find-out-more button opens the help center's membership page.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.ui.help.HelpCenterActivity;

public class MembershipHowtoActivity extends Activity {

    @BindView(R.id.membership_howto_desc)
    TextView howtoDescView;

    @BindView(R.id.close)
    View closeBtn;

    @BindView(R.id.findout_more)
    View findoutBtn;

    @BindString(R.string.membership_howto_snr_desc)
    String howtoText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_howto);
        ButterKnife.bind(this);
        // Html.fromHtml turns the resource's markup into styled text; it must run after
        // ButterKnife.bind, which fills howtoText and howtoDescView.
        Spanned spanned = Html.fromHtml(howtoText);
        howtoDescView.setText(spanned);
        AnalyticsHandler.getInstance().trackScreenStoreMembershipHowTo();
    }

    @OnClick(R.id.close)
    public void close() {
        finish();
    }

    @OnClick(R.id.findout_more)
    public void findoutMore() {
        startActivity(HelpCenterActivity.createMembershipIntent(this));
    }
}

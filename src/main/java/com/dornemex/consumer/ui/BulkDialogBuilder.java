/*
 * Builds the alert shown for large quantities: a title, a footnote ending in a help icon, and an
 * "okay" button that dismisses the dialog. show() displays it only when the session is in
 * groceries mode, and only then sets the learn-more handler. A tap on the footnote then opens the
 * help article found under an ordering topic and closes the dialog. Before show(), or when show()
 * returns null, footnote taps do nothing.
 */
package com.dornemex.consumer.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.model.HelpTopic;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.help.HelpArticleActivity;
import com.dornemex.consumer.ui.help.HelpUtils;

import java8.util.Optional;
import java8.util.stream.StreamSupport;

public class BulkDialogBuilder extends DialogBuilder {

    @BindView(R.id.bulk_title)
    TextView bulkTitleTextView;
    @BindView(R.id.bulk_ps)
    TextView bulkPsTextView;

    private View.OnClickListener learnMoreClickListener;

    /**
     * orderingTopic selects the parent help topic, and orderingTopic3 is matched
     * case-insensitively against its subtopics' resource names.
     */
    private final String orderingTopic = "ordering_topic";
    private final String orderingTopic3 = "ordering_topic_3";

    public static final int QUANTITY_ALERT_THRESHOLD = 20;

    public BulkDialogBuilder(Context context) {
        super(context);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bulk, null, false);
        setView(root);
        ButterKnife.bind(this, root);
        bulkTitleTextView.setText(context.getString(R.string.alot_quantity_title));
        String text = context.getString(R.string.alot_quantity_ps);
        // The icon replaces the "?" after a space; for example, a 3-character text becomes "text
        // ?", and the span covers index 4 up to 5, which is exactly the "?".
        SpannableString spannableString = new SpannableString(text + " ?");
        Drawable helpIcon = context.getResources().getDrawable(R.drawable.ic_help_green);
        // ImageSpan draws using the drawable's bounds, so without this the icon would have zero
        // size.
        helpIcon.setBounds(0, 0, helpIcon.getIntrinsicWidth(), helpIcon.getIntrinsicHeight());
        spannableString.setSpan(new ImageSpan(helpIcon, ImageSpan.ALIGN_BASELINE), text.length() + 1, text.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        bulkPsTextView.setText(spannableString);
        setPositiveColor(ContextCompat.getColor(context, R.color.shamrock_03));
        setPositiveButton(R.string.label_okay_got_it, (di, i) -> {
            dismissDialog(di, i);
        });
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public AlertDialog show() {
        // Returns null without showing anything outside groceries mode, so callers must handle a
        // null dialog.
        if (!Session.getInstance().isGroceries()) {
            return null;
        }
        AlertDialog alertDialog = super.show();
        // Set after super.show() because the handler needs the shown dialog in order to dismiss
        // it.
        setLearnMoreClickListener((v) -> openHelpArticle(alertDialog, v));
        return alertDialog;
    }

    @OnClick(R.id.bulk_ps)
    public void onLearnMoreClick(final View view) {
        if (learnMoreClickListener != null) {
            learnMoreClickListener.onClick(view);
        }
    }

    private void openHelpArticle(AlertDialog alertDialog, View view) {
        // Returns quietly when the parent topic or the matching subtopic is missing, leaving the
        // dialog open.
        HelpTopic topic = HelpUtils.getHelpTopic(getContext(), Session.getInstance().getCurrentServiceType(), orderingTopic);
        if (topic == null)
            return;
        Optional<HelpTopic> optionalHelpTopic = StreamSupport.stream(topic.getSubTopics(Session.getInstance().getCurrentCountryCode()))
                .filter(t -> matchesOrderingTopic3(t))
                .findFirst();
        if (!optionalHelpTopic.isPresent())
            return;
        getContext().startActivity(HelpArticleActivity.newIntent(
                getContext(), topic.getAnalyticTag(), optionalHelpTopic.get(), Session.getInstance().getCurrentCountryCode()));
        // The dialog is closed only after the help activity has been started.
        alertDialog.dismiss();
    }

    private boolean matchesOrderingTopic3(final HelpTopic helpTopic) {
        return orderingTopic3.equalsIgnoreCase(helpTopic.getTopicResName());
    }

    private void setLearnMoreClickListener(View.OnClickListener listener) {
        this.learnMoreClickListener = listener;
    }
}

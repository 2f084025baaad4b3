/*
 * Builds the first step of order cancellation from the order's cancellation message. It sets the
 * title and a description that ends with a coloured help label and a help icon. The buttons depend
 * on whether the order allows cancellation. If it does, the cancel button opens
 * CancellationReasonDialogBuilder with the same order data and listener, so the actual cancel
 * happens in that second dialog. Tapping the description does something only after show() has run:
 * it resolves a help topic lazily and opens the matching help article. The screen-view analytics
 * event fires in the constructor, before the dialog is shown.
 */
package com.dornemex.consumer.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.model.HelpTopic;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.DialogBuilder;
import com.dornemex.consumer.ui.help.HelpArticleActivity;
import com.dornemex.consumer.ui.help.HelpUtils;
import com.dornemex.consumer.ui.main.orders.OrderFulfillmentDetailsFragment;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;

import java.util.HashMap;
import java.util.List;

import java8.util.Optional;
import java8.util.stream.StreamSupport;

public class CancellationDialogBuilder extends DialogBuilder {

  /**
   * This listener is never called here. It is only handed on to the reason dialog.
   */
  private OrderFulfillmentDetailsFragment.OrderCancelListener cancelListener;
  private final String cancelSource;
  private final String orderId;
  private final String cancelReasonCode;
  private final String orderDetail;
  private ServiceType serviceType;
  private HelpTopic helpTopic;
  /**
   * Null until the first help tap resolves a topic. It is empty when no subtopic name matches, and
   * the next tap then retries the lookup.
   */
  private Optional<HelpTopic> matchingSubTopic;
  /**
   * Both maps are refilled on each load attempt. put overwrites the existing entries, so repeated
   * attempts do not grow them.
   */
  private HashMap<ServiceType, String> primaryTopicResNames = new HashMap<>();
  private HashMap<ServiceType, String> secondaryTopicResNames = new HashMap<>();

  @BindView(R.id.title)
  TextView titleTextView;

  @BindView(R.id.tv_description)
  TextView descriptionTextView;

  @BindView(R.id.coupon_removed_alert)
  ViewGroup couponRemovedAlert;

  /**
   * Assigned only in show(), so a tap on the description before the dialog is shown does nothing.
   */
  private View.OnClickListener helpClickListener;
  private final boolean cancellationAllowed;

  public CancellationDialogBuilder(Context context,
                                   ServiceType serviceType,
                                   String cancelSource,
                                   String cancelReasonCode,
                                   String orderDetail,
                                   final OrderFulfillmentConsumer order,
                                   OrderFulfillmentDetailsFragment.OrderCancelListener cancelListener) {
    super(context);

    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cancellation, null, false);
    setView(view);

    // The bind must happen before the title, description and alert fields are used below, because
    // they are null until then.
    ButterKnife.bind(this, view);

    this.serviceType = serviceType;
    this.cancelListener = cancelListener;
    this.cancelSource = cancelSource;
    this.orderId = String.valueOf(order.getId());
    this.cancelReasonCode = cancelReasonCode;
    this.orderDetail = orderDetail;
    // Cached because setIsApplyCoupon reads it after construction.
    this.cancellationAllowed = order.getCancellationAllowed();

    String title = order.getCancellationMessage().getTitle();
    String description = order.getCancellationMessage().getDescription();

    // An empty or null title leaves the layout's default title text in place.
    if (!TextUtils.isEmpty(title)) {
      titleTextView.setText(title);
    }

    if (!TextUtils.isEmpty(description)) {
      // For example, if R.string.help were "Help" and the description "Late order", the text
      // becomes "Late order Help ?".
      String suffix = " " + context.getString(R.string.help) + " ?";
      String after = description + suffix;

      // append a coloured help label whose trailing '?' is replaced by the help icon
      SpannableString spannable = new SpannableString(after);

      Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_help_green);
      // An ImageSpan draws its drawable at the drawable's bounds, so without this step the icon
      // would have zero size.
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

      ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
      // The range length-1 to length covers only the trailing '?', which the icon replaces on
      // screen.
      spannable.setSpan(imageSpan, spannable.length() - 1, spannable.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      // The colour starts at description.length(), so in the example it covers " Help ?",
      // including the leading space.
      spannable.setSpan(
          new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.shamrock_03)),
          description.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      descriptionTextView.setText(spannable);
    }
    
    configureButtons(context, cancellationAllowed);

    // The dialog title is sent as the error message of the unsuccessful-cancellation event.
    trackCancellationScreen(this.cancellationAllowed, cancelSource, orderId, title);
  }

  private void configureButtons(final Context context, boolean isCancellationAllowed) {
    int color = ContextCompat.getColor(context, R.color.shamrock_03);
    setPositiveColor(color);
    setNegativeColor(color);

    // When cancellation is not allowed, the dialog offers only an acknowledge button and never
    // leads to the reason step.
    if (isCancellationAllowed) {
      setPositiveButton(R.string.cancel_order, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // This dialog is dismissed before the reason dialog is shown, so the two are never open
          // at the same time.
          dialog.dismiss();

          new CancellationReasonDialogBuilder(
              context,
              cancelSource,
              orderId,
              cancelReasonCode,
              orderDetail,
              cancelListener).show();

          // The service type sent here comes from the session, not from the serviceType field.
          AnalyticsHandler.getInstance().trackCancellationDialogClickCancel(
              cancelSource,
              orderId,
              cancelReasonCode,
              orderDetail,
              Session.getInstance().getCurrentServiceType(),
              Session.getInstance().getCurrentCountryCode());
        }
      });

      setNegativeButton(R.string.dismiss, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();

          AnalyticsHandler.getInstance().trackCancellationDialogClickDismiss(
              cancelSource,
              orderId,
              cancelReasonCode,
              orderDetail,
              Session.getInstance().getCurrentServiceType(),
              Session.getInstance().getCurrentCountryCode());
        }
      });
    } else {
      setPositiveButton(R.string.ok_got_it, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
    }
  }

  private void loadHelpTopic(Context context) {
    // A lookup runs until a matching subtopic is found. After that, later taps reuse the cached
    // topic.
    if (helpTopic == null || matchingSubTopic == null || !matchingSubTopic.isPresent()) {

      primaryTopicResNames.put(ServiceType.GROCERIES, "ordering_topic");
      primaryTopicResNames.put(ServiceType.FOOD, "delivery_topic");

      secondaryTopicResNames.put(ServiceType.GROCERIES, "ordering_topic_3");
      secondaryTopicResNames.put(ServiceType.FOOD, "help_food_delivery_cancellation");

      String primaryResName = primaryTopicResNames.get(serviceType);
      String secondaryResName = secondaryTopicResNames.get(serviceType);

      // Only GROCERIES and FOOD have topic names. Any other service type returns here with
      // helpTopic still null, so the help tap opens nothing.
      if (primaryResName == null || secondaryResName == null) {
        return;
      }

      final String subtopicResname = secondaryResName;
      // The resource names are picked by the constructor's serviceType, but the topic is looked up
      // under the session's current service type.
      helpTopic = HelpUtils.getHelpTopic(context,
          Session.getInstance().getCurrentServiceType(), primaryResName);

      if (helpTopic != null) {
        List<HelpTopic> topics = helpTopic.getSubTopics(
                Session.getInstance().getCurrentCountryCode());

        // This keeps the first subtopic whose resource name matches case-insensitively. If none
        // matches, the result is an empty Optional.
        matchingSubTopic = StreamSupport.stream(topics)
                .filter(topic -> isTopicMatch(subtopicResname, topic))
                .findFirst();
      }


    }
  }

  private static boolean isTopicMatch(String subtopicResname, HelpTopic topic) {
    // subtopicResname is never null here because of the check at 244. A null topic name simply
    // gives false.
    return subtopicResname.equalsIgnoreCase(topic.getTopicResName());
  }

  public void setIsApplyCoupon(boolean isApplyCoupon) {
    // The alert is shown only for cancellable orders. Calling this with false never hides an alert
    // that is already visible.
    if (isApplyCoupon && cancellationAllowed) {
      couponRemovedAlert.setVisibility(View.VISIBLE);
    }
  }

  @OnClick(R.id.tv_description)
  public void onClickHelp(View view) {
    if (helpClickListener != null) {
      helpClickListener.onClick(view);
    }
  }

  @Override
  public AlertDialog show() {
    final AlertDialog dialog = super.show();
    // The listener is set after super.show() so that it can capture the created dialog and dismiss
    // it once the article opens.
    setHelpClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadHelpTopic(getContext());

        // If no matching subtopic is found, the tap does nothing and the dialog stays open.
        if (helpTopic != null && matchingSubTopic != null && matchingSubTopic.isPresent()) {
          getContext().startActivity(HelpArticleActivity.newIntent(getContext(),
              helpTopic.getAnalyticTag(), matchingSubTopic.get(),
              Session.getInstance().getCurrentCountryCode()));
          dialog.dismiss();
        }
      }
    });
    return dialog;
  }

  private void setHelpClickListener(View.OnClickListener listener) {
    helpClickListener = listener;
  }

  private void trackCancellationScreen(boolean isCancellationAllowed,
                                       String cancelSource,
                                       String orderId,
                                       String errorMessage) {
    if (isCancellationAllowed) {
      AnalyticsHandler.getInstance().trackScreenOrderCancellationStep1(
          Session.getInstance().getCurrentServiceType(),
          Session.getInstance().getCurrentCountryCode(),
          cancelSource,
          orderId);
    } else {
      AnalyticsHandler.getInstance().trackScreenUnsuccessfulOrderCancellation(
          Session.getInstance().getCurrentServiceType(),
          Session.getInstance().getCurrentCountryCode(),
          cancelSource,
          orderId,
          errorMessage);
    }
  }
}

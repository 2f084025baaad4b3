/*
 * Custom app-bar widget that owns every toolbar element a screen can show: navigation icon, title,
 * a search box with clear button, a news-feed notification counter and several action icons.
 * Screens compose their bar through its show, hide and styling methods. After inflation it binds
 * its child views, installs itself as the activity's support action bar and subscribes to the
 * search field. Editor actions pass the text to a click listener, while text changes toggle the
 * clear and search icons at once and reach the search listeners only after a 500 ms pause. Nearly
 * every public method first checks that the view is attached, is not a fake instance and has the
 * needed children bound, and otherwise silently does nothing. Detaching cancels the text streams
 * and the Appboy feed subscription.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appboy.Appboy;
import com.appboy.events.FeedUpdatedEvent;
import com.appboy.events.IEventSubscriber;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.session.AppSession;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.NewsFeedActivity;
import com.dornemex.consumer.ui.onboarding.ServiceSelectorActivity;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.UIUtils;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Implementing IEventSubscriber lets Appboy push feed-update events into trigger. The subscription
 * is made in showToolbarNotification and removed in onDetachedFromWindow.
 */
public class ToolbarView extends Toolbar implements IEventSubscriber<FeedUpdatedEvent> {

    private static final String TAG = ToolbarView.class.getSimpleName();

    /**
     * Re-exported collapse modes for setCollapseMode, so callers don't need
     * CollapsingToolbarLayout directly.
     */
    public static final int COLLAPSE_MODE_OFF = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_OFF;
    public static final int COLLAPSE_MODE_PIN = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN;
    public static final int COLLAPSE_MODE_PARALLAX = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX;


    @BindView(R.id.toolbarNavigationIcon)
    public ImageView toolbarNavigationIcon;

    @BindView(R.id.toolbarTitle)
    public TextView toolbarTitleView;

    @BindView(R.id.toolbarEditText)
    public EditText toolbarEditText;

    @BindView(R.id.toolbarEdittextClearLayout)
    RelativeLayout toolbarEdittextClearLayout;

    @BindView(R.id.toolbarClear)
    public ImageView toolbarClear;

    @BindView(R.id.toolbarNotificationContainer)
    View toolbarNotification;

    @BindView(R.id.toolbarSearch)
    public ImageView toolbarSearchIcon;

    @BindView(R.id.toolbar_counter)
    CounterTextView toolbarCounter;

    @BindView(R.id.toolbarLiveChat)
    ImageView toolbarLiveChat;

    @BindView(R.id.toolbarBeepass)
    View toolbarBeepass;

    @BindView(R.id.toolbarAddress)
    ImageView toolbarAddressIcon;

    @BindView(R.id.addressSelectView)
    View toolbarAddressSelectView;

    @BindView(R.id.toolbarPeakFeeInfo)
    View toolbarPeakFeeInfo;

    @BindView(R.id.toolbarHelp)
    View toolbarHelp;

    @BindView(R.id.toolbarFaq)
    View toolbarFaq;

    /**
     * Set only by getFakeInstance. When true, almost every method returns early, so the instance
     * accepts calls but changes nothing on screen.
     */
    private boolean fake;
    /**
     * Set true in onFinishInflate and onAttachedToWindow and false on detach. It gates nearly
     * every method, so calls made after detaching are ignored.
     */
    private boolean attached;
    /**
     * Inflated once on first need and added to the activity window. Later shows and hides only
     * toggle its visibility.
     */
    private View addressTipView;

    /**
     * Static, so the theme's actionBarSize is read once and shared by all instances. 0 means it
     * has not been read yet.
     */
    private static int actionBarSize = 0;

    /**
     * Chooses what a navigation-icon click does when no navigationListener is set: true calls
     * onSupportNavigateUp, false opens ServiceSelectorActivity.
     */
    private boolean showHomeAsUp;
    private View.OnClickListener navigationListener;
    private CompositeSubscription subscriptions;
    private ToolBarSearchListener searchListener;
    private ToolBarSearchAddDeleteListener searchAddDeleteListener;
    private ToolBarSearchClickListener searchClickListener;
    private ToolBarActionListener actionListener;
    private ToolBarBeepassListener beepassListener;
    private ActionBar supportActionBar;
    /**
     * Captured right after binding so reset can restore it after setToolbarTitleTextColor.
     */
    private int defaultTitleColor;
    /**
     * Lets the text-change handler toggle the search icon only while a screen has asked for that
     * icon to be shown.
     */
    private boolean searchIconShown;
    private TrackManager trackManager = new TrackManager();

    /**
     * Built in code rather than inflated, so onFinishInflate never runs and no child views are
     * bound. The fake flag makes the guarded methods return instead of touching them.
     */
    public static ToolbarView getFakeInstance(Context context) {
        ToolbarView toolbar = new ToolbarView(context);
        toolbar.fake = true;
        return toolbar;
    }

    public ToolbarView(Context context) {
        super(context);
    }

    public ToolbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout editor preview has no activity or bound views, so setup stops here.
        if (isInEditMode()) {
            return;
        }
        // Binding must come first, because every following step and every guarded method reads the
        // @BindView fields.
        ButterKnife.bind(this);

        defaultTitleColor = toolbarTitleView.getCurrentTextColor();

        // Set here, not only on attach, so configuration calls made right after inflation and
        // before the view reaches a window still take effect.
        attached = true;
        if (actionBarSize == 0) {
            TypedArray styledAttributes = getContext().obtainStyledAttributes(new int[]{
                    R.attr.actionBarSize});
            actionBarSize = styledAttributes.getDimensionPixelSize(0, 0);
            styledAttributes.recycle();
        }
        // getActivity returns null unless the context is itself an AppCompatActivity. In that case
        // the view is not installed as the support action bar.
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            activity.setSupportActionBar(this);
            supportActionBar = activity.getSupportActionBar();
            supportActionBar.setDisplayShowTitleEnabled(false); // the title is toolbarTitle's
        }
        // Both streams are held in one CompositeSubscription, so onDetachedFromWindow can cancel
        // them together.
        subscriptions = Subscriptions.from(

                RxTextView
                        .editorActions(toolbarEditText)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Object o) {
                                handleEditorAction((Integer) o);
                            }

                            public void handleEditorAction(Integer integer) {
                                // Only these five action ids count as a submit. The keyboard is
                                // hidden first, then the click listener gets the full current
                                // text. Without an AppCompatActivity context, nothing happens.
                                if (integer == EditorInfo.IME_ACTION_SEARCH
                                        || integer == EditorInfo.IME_ACTION_SEND
                                        || integer == EditorInfo.IME_ACTION_DONE
                                        || integer == EditorInfo.IME_ACTION_GO
                                        || integer == EditorInfo.IME_ACTION_NEXT
                                        ) {
                                    if (getActivity() != null) {
                                        UIUtils.hideKeyboard(getActivity());
                                        if (searchClickListener != null) {
                                            searchClickListener.onSearchClick(toolbarEditText.getText().toString());
                                        }

                                    }
                                }
                            }
                        }),
                RxTextView.textChangeEvents(toolbarEditText)
                        .doOnNext(new Action1() {
                            @Override
                            public void call(Object o) {
                                updateSearchIcons((TextViewTextChangeEvent) o);
                            }

                            public void updateSearchIcons(TextViewTextChangeEvent event) {
                                // For example, text "ab" shows the clear icon and hides the search
                                // icon. Empty text does the reverse, and the search icon is
                                // touched only while searchIconShown is true.
                                boolean hasText = !TextUtils.isEmpty(event.text().toString());
                                if (toolbarClear != null) {
                                    toolbarClear.setVisibility(hasText ? View.VISIBLE : View.GONE);
                                }

                                if (toolbarSearchIcon != null && searchIconShown) {
                                    toolbarSearchIcon.setVisibility(hasText ? View.GONE : View.VISIBLE);
                                }
                            }
                        })
                        .debounce(500L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .skip(1)

                        .subscribe(getSearchTextViewObserver()));

        LogUtils.d(TAG, "onFinishInflate");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        LogUtils.d(TAG, "onAttachedToWindow");
        // Restores the flag after a detach and re-attach, so the guarded methods work again.
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing attached first makes later calls no-ops. The text streams and the Appboy feed
        // subscription are then released, so neither keeps calling into a detached view.
        super.onDetachedFromWindow();
        LogUtils.d(TAG, "onDetachedFromWindow");
        attached = false;
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        Appboy.getInstance(getContext().getApplicationContext()).removeSingleSubscription(this, FeedUpdatedEvent.class);
    }

    @OnClick(R.id.toolbarClear)
    void onToolbarClearClick() {
        // Clearing the text fires a text-change event, so search listeners later receive an empty
        // query after the debounce.
        if (!attached || fake) {
            return;
        }
        if (toolbarEditText != null) {
            Editable editable = toolbarEditText.getText();
            if (editable != null) {
                LogUtils.d(TAG, "onToolbarClearClick " + editable.toString());
                editable.clear();
            }
            // Hidden here directly, even though the text-change handler also hides it for empty
            // text.
            toolbarClear.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.toolbarNotificationContainer)
    void onToolbarNotificationClick() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The event is recorded first, reading the counter's current visibility, then the news
        // feed screen is opened.
        trackNewsFeedClick();
        context.startActivity(NewsFeedActivity.createIntent(context));
    }

    @OnClick(R.id.toolbarLiveChat)
    void onLiveChatClick() {
        if (getContext() == null) {
            return;
        }
        // The click is dropped when no listener is set.
        if (actionListener != null) {
            actionListener.onLiveChatClick();
        }
    }

    @OnClick(R.id.toolbarBeepass)
    void onBeepassClick() {
        if (getContext() == null) {
            return;
        }
        if (beepassListener != null) {
            beepassListener.onBeepassClick();
        }
    }

    /**
     * Each setter holds a single listener and replaces any earlier one. Passing null stops that
     * callback.
     */
    public void setToolBarSearchListener(ToolBarSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setToolBarSearchAddDeleteListener(ToolBarSearchAddDeleteListener searchListener) {
        this.searchAddDeleteListener = searchListener;
    }

    public void setToolBarSearchClickListener(ToolBarSearchClickListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }

    public void setToolBarActionListener(ToolBarActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setToolbarBeepassListener(ToolBarBeepassListener beepassListener) {
        this.beepassListener = beepassListener;
    }

    /**
     * Resets the toolbar and shows the search box with a rounded background and an up button.
     */
    public void setToolbarSearchWithRoundedBackground(boolean requestFocus) {
        int margin = (int) getResources().getDimension(R.dimen.medium);
        int whiteMargin = (int) getResources().getDimension(R.dimen.large);
        int hintColor = ContextCompat.getColor(getContext(), R.color.selector_groceries_search_hint_text_color);
        int textColor = ContextCompat.getColor(getContext(), R.color.black);
        // Order matters: reset hides everything and clears the search background, and only then
        // are the search box and its styling applied again. Margins are left 0, top medium, right
        // large, bottom medium. requestFocus only decides whether the field takes focus.
        reset();
        enableToolbarSearchWithMargin(0, margin, whiteMargin, margin, requestFocus);
        setToolbarSearchBackground(R.drawable.bg_edittext_rounded_corners_search);
        setToolbarSearchPadding(R.dimen.medium);
        setToolbarSearchEditTextSize(R.dimen.font_large);
        setToolbarSearchEditTextColor(hintColor, textColor);
        setToolbarSearchEditTextLeftDrawable(R.drawable.ic_search_grey_24);
        setToolbarSearchClearIcon(R.drawable.ic_clear_search_filled);
        showUpButtonDark();
    }


    /**
     * Returns the bar to a blank baseline. It hides all elements, drops the search background and
     * navigation listener, restores the title's alpha and color, sets a white background and
     * undoes disableToolbarSearchKeyboard. Screens call it before building their own bar.
     */
    public void reset() {
        if (!attached) {
            return;
        }
        hideAllToolbarViews();
        setToolbarSearchBackground(0);
        setNavigationListener(null);
        toolbarTitleView.setAlpha(1f);
        toolbarTitleView.setTextColor(defaultTitleColor);
        setBackgroundColor(Color.WHITE);
        toolbarEditText.setCursorVisible(true);
        toolbarEditText.setFocusableInTouchMode(true);
    }

    public void hideAllToolbarViews() {
        // Only some children are null-checked here. The rest are bound by the same
        // ButterKnife.bind call.
        if (!attached || fake || toolbarTitleView == null || toolbarNavigationIcon == null || toolbarEditText == null || toolbarClear == null || toolbarNotification == null || toolbarCounter == null) {
            return;
        }
        LogUtils.d(TAG, "hideAllToolbarViews");

        toolbarNavigationIcon.setVisibility(View.GONE);
        toolbarTitleView.setVisibility(View.GONE);
        toolbarEditText.setVisibility(View.GONE);
        toolbarClear.setVisibility(View.GONE);
        toolbarNotification.setVisibility(View.GONE);
        toolbarCounter.setVisibility(View.GONE);
        toolbarLiveChat.setVisibility(View.GONE);
        toolbarBeepass.setVisibility(View.GONE);
        toolbarPeakFeeInfo.setVisibility(View.GONE);
        toolbarHelp.setVisibility(View.GONE);
        toolbarFaq.setVisibility(View.GONE);
        toolbarAddressIcon.setVisibility(View.GONE);
        toolbarAddressSelectView.setVisibility(View.GONE);

        // Also hides the address tip and marks the search icon as not shown, so typing no longer
        // toggles it.
        hideToolbarSearchActionIcon();

        // After this, a navigation click with no listener opens ServiceSelectorActivity until
        // showUpButton sets the flag again.
        showHomeAsUp = false;
    }

    public void clearToolbarSearchFocus() {
        if (!attached || fake || toolbarEditText == null) {
            return;
        }
        LogUtils.d(TAG, "clearToolbarSearchFocus");
        toolbarEditText.clearFocus();
    }

    public void hideToolbarNotification() {
        if (!attached || fake || toolbarNotification == null) {
            LogUtils.d(TAG, "hideToolbarNotification failed");
            return;
        }
        LogUtils.d(TAG, "hideToolbarNotification");
        toolbarNotification.setVisibility(View.GONE);
    }

    public void showToolbarNotification() {
        if (!attached || fake || toolbarNotification == null) {
            LogUtils.d(TAG, "showToolbarNotification failed");
            return;
        }
        LogUtils.d(TAG, "showToolbarNotification");
        toolbarNotification.setVisibility(View.VISIBLE);
        // Showing the container also asks Appboy to refresh the feed and subscribes this view. The
        // resulting FeedUpdatedEvent reaches trigger and updates the counter.
        Appboy appboy = Appboy.getInstance(getContext().getApplicationContext());
        appboy.requestFeedRefresh();
        appboy.subscribeToFeedUpdates(this);
    }

    public void showLiveChat() {
        if (!attached || fake || toolbarNotification == null) {
            LogUtils.e(TAG, "showLiveChat failed");
            return;
        }
        LogUtils.d(TAG, "showLiveChat");
        toolbarLiveChat.setVisibility(View.VISIBLE);
    }

    public void hideLiveChat() {
        if (!attached || fake || toolbarNotification == null) {
            return;
        }
        toolbarLiveChat.setVisibility(View.GONE);
    }

    public void showBeepass() {
        if (!attached || fake || toolbarBeepass == null) {
            LogUtils.e(TAG, "showBeepass failed");
            return;
        }
        LogUtils.d(TAG, "showBeepass");
        toolbarBeepass.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the bound view, which is null on a fake instance or before binding.
     */
    public View getBeepassView() {
        return toolbarBeepass;
    }

    public View getToolbarAddressSelectView() {
        return toolbarAddressSelectView;
    }

    /**
     * Each call replaces the click listener on the peak-fee view.
     */
    public void showPeakFeeInfo(OnClickListener onClickListener) {
        if (!attached || fake || toolbarNotification == null) {
            return;
        }
        toolbarPeakFeeInfo.setVisibility(View.VISIBLE);
        toolbarPeakFeeInfo.setOnClickListener(onClickListener);
    }

    public void showFaq(OnClickListener onClickListener) {
        if (!attached || fake || toolbarNotification == null) {
            return;
        }
        toolbarFaq.setVisibility(View.VISIBLE);
        toolbarFaq.setOnClickListener(onClickListener);
    }

    public View getPeakFeeInfoView() {
        return toolbarPeakFeeInfo;
    }

    public void showHelp(OnClickListener onClickListener) {
        if (!attached || fake || toolbarHelp == null) {
            return;
        }
        toolbarHelp.setVisibility(View.VISIBLE);
        toolbarHelp.setOnClickListener(onClickListener);
    }

    /**
     * The light and dark variants differ only in drawable. The no-argument showUpButton uses the
     * dark one.
     */
    public void showUpButtonLight() {
        showUpButton(R.drawable.ic_arrow_back);
    }

    public void showUpButtonDark() {
        showUpButton(R.drawable.ic_up_dark);
    }

    public void showUpButton() {
        showUpButtonDark();
    }

    public void showUpButton(@DrawableRes int resId) {
        if (!attached || fake || toolbarNavigationIcon == null) {
            LogUtils.d(TAG, "showUpButton ActionBar null");
            return;

        }
        // With the flag true, a navigation click without a listener calls the activity's
        // onSupportNavigateUp.
        showHomeAsUp = true;
        setToolbarIcon(resId, true);
    }

    public void showHomeButton() {
        if (!attached || fake || toolbarNavigationIcon == null) {
            LogUtils.d(TAG, "showUpButton ActionBar null");
            return;

        }
        // With the flag false, a navigation click without a listener opens
        // ServiceSelectorActivity.
        showHomeAsUp = false;
        setToolbarIcon(R.drawable.ic_home_dark, true);

    }

    public void showKeyboard() {
        if (!attached || fake || toolbarEditText == null) {
            LogUtils.d(TAG, "showKeyboard ActionBar null");
            return;
        }
        // The keyboard is requested for the search field only when the context is an
        // AppCompatActivity.
        if (getActivity() != null) {
            UIUtils.showKeyboard(toolbarEditText, getActivity());
        }
    }

    public void refreshToolbarNotification() {
        if (!attached || fake || getContext() == null) {
            return;
        }
        // Refreshes only while the notification container is visible. The new unread count arrives
        // later through trigger.
        if (toolbarNotification.getVisibility() != View.VISIBLE) {
            return;
        }
        LogUtils.d(TAG, "refreshToolbarNotification");
        Appboy.getInstance(getContext().getApplicationContext()).requestFeedRefresh();
    }

    @Override
    public void trigger(final FeedUpdatedEvent feedUpdatedEvent) {
        LogUtils.d(TAG, "trigger FeedUpdatedEvent");
        // The event may arrive off the main thread, so the counter update is posted to the main
        // looper, where view changes must happen. For example, 3 unread cards give setCounter(3).
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setCounter(feedUpdatedEvent.getUnreadCardCount());
            }
        });
    }

    public void setToolbarTitle(int resId, boolean uppercase) {
        if (!attached || fake || getContext() == null) {
            return;
        }
        // The resource id is resolved to a string and goes through the String overload, which does
        // the uppercase and visibility handling.
        setToolbarTitle(getContext().getString(resId), uppercase);
    }

    public void setToolbarTitle(int resId) {
        setToolbarTitle(resId, false);
    }

    public void setToolbarTitle(String title) {
        setToolbarTitle(title, false);
    }

    public void setToolbarTitle(String title, boolean uppercase) {
        if (!attached || fake || toolbarTitleView == null || toolbarNavigationIcon == null || toolbarEditText == null || toolbarClear == null) {
            return;
        }
        LogUtils.d(TAG, "setToolbarTitle " + title);
        // The text is always set. The view is hidden when the title is null or empty and shown
        // otherwise. Uppercasing uses the default locale.
        boolean isEmpty = TextUtils.isEmpty(title);
        toolbarTitleView.setText(uppercase?title.toUpperCase():title);
        toolbarTitleView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    public String getToolbarTitle() {
        if (!attached || fake || toolbarTitleView == null) {
            // Returns "" rather than null when the view can't be read, unlike
            // getToolbarSearchText.
            return "";
        }
        return toolbarTitleView.getText().toString();
    }

    public void setToolbarTitleTextColor(@ColorInt int color){
        if (!attached || fake || toolbarTitleView == null) {
            return;
        }
        toolbarTitleView.setTextColor(color);
    }

    public void setToolbarTitleTextAlpha(float alpha){
        if (!attached || fake || toolbarTitleView == null) {
            return;
        }
        toolbarTitleView.setAlpha(alpha);
    }

    public void setToolbarIcon(@DrawableRes int resId, boolean centerTitle) {
        if (!attached || fake || getContext() == null || toolbarTitleView == null || toolbarNavigationIcon == null || toolbarEditText == null || toolbarClear == null) {
            return;
        }

        LogUtils.d(TAG, "setToolbarIcon center " + centerTitle);
        toolbarNavigationIcon.setVisibility(View.VISIBLE);
        // Showing the navigation icon here is what lets onNavigationIconClick act, since it
        // ignores clicks while the icon isn't visible.
        toolbarNavigationIcon.setImageResource(resId);
    }

    public void setToolbarIconColorFilter(int colorResId) {
        // There is no attached or fake check, so the navigation icon must already be bound.
        toolbarNavigationIcon.setColorFilter(colorResId);
    }

    public String getToolbarSearchText() {
        if (!attached || fake || toolbarEditText == null) {
            // Returns null, not "", when unusable, so callers must check for null.
            return null;
        }
        String query = toolbarEditText.getText().toString();
        LogUtils.d(TAG, "getToolbarSearchText " + query);
        return query;
    }

    public void setToolbarSearchText(String query) {
        if (!attached || fake || toolbarEditText == null) {
            return;
        }
        LogUtils.d(TAG, "setToolbarSearchText " + query);
        // Setting text fires a text-change event, so search listeners receive this query after the
        // debounce. The cursor is then moved to the end.
        toolbarEditText.setText(query);
        toolbarEditText.setSelection(toolbarEditText.getText().length());
    }

    public void setToolbarSearchHint(String hint) {
        if (!attached || fake || toolbarEditText == null) {
            return;
        }
        LogUtils.d(TAG, "setToolbarSearchHint " + hint);
        toolbarEditText.setHint(hint);
    }

    public void enableToolbarSearch() {
        if (!attached || fake || toolbarTitleView == null || toolbarNavigationIcon == null || toolbarEditText == null || toolbarClear == null) {
            return;
        }
        LogUtils.d(TAG, "enableToolbarSearch");
        // Unlike enableToolbarSearchWithMargin, this also pads the clear icon, uses zero margins
        // and always requests focus.
        int padding = getResources().getDimensionPixelSize(R.dimen.margin_padding_small_large);
        toolbarClear.setPadding(padding, padding, padding, padding);
        applyToolbarSearchLayout(0, 0, 0, 0, true);
    }

    public void enableToolbarSearchWithMargin(int left, int top, int right, int bottom, boolean
            listenForText) {
        if (!attached || fake || toolbarTitleView == null || toolbarNavigationIcon == null || toolbarEditText == null || toolbarClear == null) {
            return;
        }
        LogUtils.d(TAG, "enableToolbarSearch");
        applyToolbarSearchLayout(left, top, right, bottom, listenForText);
    }

    void applyToolbarSearchLayout(int left, int top, int right, int bottom, boolean listenForText) {
        if (!attached || fake || toolbarTitleView == null || toolbarNavigationIcon == null || toolbarEditText == null || toolbarClear == null) {
            return;
        }
        LogUtils.d(TAG, "enableToolbarSearchViews");

        // The margins go on the container that holds the field and its clear icon.
        RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) toolbarEdittextClearLayout.getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        toolbarEdittextClearLayout.setLayoutParams(layoutParams);

        toolbarEditText.setVisibility(View.VISIBLE);
        // listenForText only decides whether the field takes focus. The text streams are active
        // regardless.
        if (listenForText) {
            toolbarEditText.requestFocus();
        }
        // The clear icon matches the current text. After setToolbarSearchText("milk") it is shown,
        // for an empty field it is hidden.
        toolbarClear.setVisibility(TextUtils.isEmpty(toolbarEditText.getText()) ? View.GONE : View.VISIBLE);
    }

    public boolean isToolbarSearchEnable() {
        // Judged only by the field's visibility, with no attached or fake check.
        return toolbarEditText.getVisibility() == VISIBLE;
    }

    /**
     * Returns true when the view is detached, fake, or any argument is null. Called with no
     * arguments on an attached real instance, it returns false.
     */
    private boolean hasNullView(View... views) {
        if (!attached || fake) {
            return true;
        }
        if (views != null && views.length > 0) {
            for (View view : views) {
                if (view == null) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setToolbarSearchEditTextColor(int hintColor, int textColor) {
        if (hasNullView(toolbarEditText)) {
            return;
        }
        toolbarEditText.setTextColor(textColor);
        toolbarEditText.setHintTextColor(hintColor);
    }

    public void setToolbarSearchEditTextLeftDrawable(@DrawableRes int iconResId) {
        if (hasNullView(toolbarEditText)) {
            return;
        }
        toolbarEditText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(iconResId), null, null, null);
        // Leaves a medium-dimension gap between the left icon and the text.
        toolbarEditText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.medium));
    }

    public void setToolbarSearchPadding(@DimenRes int paddingResId) {
        if (hasNullView(toolbarEditText)) {
            return;
        }
        int padding = (int) getResources().getDimension(paddingResId);
        toolbarEdittextClearLayout.setPadding(padding, padding, padding, padding);
    }

    public void setToolbarSearchEditTextSize(@DimenRes int dimResId) {
        if (hasNullView(toolbarEditText)) {
            return;
        }
        // The size is read in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled twice.
        // A resource resolving to 36 px is drawn at exactly 36 px.
        float size = getResources().getDimensionPixelSize(dimResId);

        toolbarEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void disableToolbarSearchKeyboard() {
        if (hasNullView(toolbarEditText)) {
            return;
        }
        // With the cursor hidden and no focus on touch, the field can act as a tappable button
        // through setToolbarSearchEditTextOnClickListener. reset turns both back on.
        toolbarEditText.setCursorVisible(false);
        toolbarEditText.setFocusableInTouchMode(false);
    }

    public void setToolbarSearchEditTextOnClickListener(@Nullable OnClickListener listener) {
        if (hasNullView(toolbarEditText)) {
            return;
        }
        toolbarEditText.setOnClickListener(listener);
    }

    public void hideToolbarSearchClearIcon() {
        if (hasNullView(toolbarEditText, toolbarClear)) {
            return;
        }
        toolbarClear.setVisibility(View.GONE);
    }

    public void setToolbarSearchBackground(@DrawableRes int drawableResId) {
        if (hasNullView(toolbarEdittextClearLayout)) {
            return;
        }
        toolbarEdittextClearLayout.setBackgroundResource(drawableResId);
    }

    public void setToolbarSearchClearIconLight() {
        setToolbarSearchClearIcon(R.drawable.ic_clear_white_24dp);
    }

    public void setToolbarSearchClearIconDark() {
        setToolbarSearchClearIcon(R.drawable.ic_close_dark);
    }

    public void setToolbarSearchEditorActionListener(TextView.OnEditorActionListener listener) {
        if (hasNullView(toolbarEditText)) {
            return;
        }
        // RxTextView.editorActions works by installing its own editor-action listener on this
        // field. A listener set here replaces it, and the built-in submit handling that calls the
        // search click listener stops.
        toolbarEditText.setOnEditorActionListener(listener);
    }

    public void setToolbarSearchClearIcon() {
        // The no-argument form uses the dark clear icon.
        setToolbarSearchClearIconDark();
    }

    public void setToolbarSearchClearIcon(@DrawableRes int drawableResId) {
        if (!attached || fake || toolbarClear == null) {
            return;
        }
        toolbarClear.setImageResource(drawableResId);
    }

    public void setToolbarSearchEditTextEnabled(boolean enabled) {
        if (!attached || fake || toolbarEditText == null) {
            return;
        }
        toolbarEditText.setEnabled(enabled);
    }

    public void setCounter(int counter) {
        if (!attached || fake || toolbarCounter == null) {
            return;
        }
        LogUtils.d(TAG, "setCounter " + counter);
        // The display of the number is left to CounterTextView.
        toolbarCounter.setCount(counter);
    }

    public void showToolbarSearchActionIconLight(OnClickListener onClickListener) {
        showToolbarSearchActionIcon(R.drawable.ic_search, onClickListener);
    }

    public void showToolbarSearchActionIconDark(OnClickListener onClickListener) {
        showToolbarSearchActionIcon(R.drawable.ic_search_dark, onClickListener);
    }

    public void showToolbarSearchActionIcon(OnClickListener onClickListener) {
        showToolbarSearchActionIconDark(onClickListener);
    }

    public void showToolbarSearchActionIcon(@DrawableRes int resId, OnClickListener onClickListener) {
        if (!attached || fake || toolbarSearchIcon == null) {
            return;
        }
        // Marks the icon as shown, so typing text hides it and clearing the text brings it back.
        searchIconShown = true;
        toolbarSearchIcon.setImageResource(resId);
        toolbarSearchIcon.setVisibility(VISIBLE);
        // The icon is clickable only when a listener is given. Passing null leaves it visible but
        // inert.
        toolbarSearchIcon.setClickable(onClickListener != null);
        toolbarSearchIcon.setOnClickListener(onClickListener);
    }

    public void showToolbarAddressActionIconLight(OnClickListener onClickListener) {
        showToolbarAddressActionIcon(R.drawable.ic_address_white, onClickListener);
    }

    public void showToolbarAddressActionIconDark(OnClickListener onClickListener) {
        showToolbarAddressActionIcon(R.drawable.ic_address_dark, onClickListener);
    }

    public void showToolbarAddressActionIcon(@DrawableRes int resId, OnClickListener clickListener) {
        if (!attached || fake || toolbarSearchIcon == null) {
            return;
        }
        toolbarAddressIcon.setImageResource(resId);
        toolbarAddressIcon.setVisibility(VISIBLE);
        toolbarAddressIcon.setClickable(clickListener != null);
        // The caller's listener is wrapped, so any click first dismisses the address tip for good
        // and then runs the listener.
        toolbarAddressIcon.setOnClickListener(v -> onAddressActionClick(clickListener, v));

        // Showing the icon also tries to show its tip, subject to the session flag.
        showAddressTip();
    }

    private void onAddressActionClick(OnClickListener clickListener, View view) {
        // The dismissal is saved even when clickListener is null.
        dismissAddressTip();
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    private void showAddressTip() {
        // The tip is added to the activity window, so it needs an AppCompatActivity context.
        Window window = getActivity() == null ? null : getActivity().getWindow();
        if (window == null) return; // return if window is null

        // Existing comment aside, this flag is set by dismissAddressTip, so once dismissed the tip
        // never reappears.
        if (AppSession.INSTANCE.isHideToolbarAddressTip()) { // tip shouldn't be displayed
            return;
        }

        if (addressTipView != null) { // already added to ui
            addressTipView.setVisibility(View.VISIBLE);
            return;
        }

        // Inflating against a throwaway FrameLayout with attachToRoot false gives the root its
        // layout params from XML without attaching it. addContentView then places it over the
        // activity content using those params.
        addressTipView = window.getLayoutInflater().inflate(R.layout.view_toolbar_address_tip, new FrameLayout(getContext()), false);
        addressTipView.findViewById(R.id.toolbar_tip_close).setOnClickListener(view -> onAddressTipCloseClick(view));
        window.addContentView(addressTipView, addressTipView.getLayoutParams());
    }

    private void onAddressTipCloseClick(View view) {
        dismissAddressTip();
    }

    private void dismissAddressTip() {
        LogUtils.d(TAG, "dismiss address action tip view");
        // Saves the flag in AppSession before hiding, so later showAddressTip calls return early.
        AppSession.INSTANCE.setHideToolbarAddressTip(true);
        hideAddressTip();
    }

    private void hideAddressTip() {
        // Only hides the tip and does not save the flag, so the next showToolbarAddressActionIcon
        // can show it again.
        if (addressTipView == null) return;

        addressTipView.setVisibility(GONE);
    }

    public void hideToolbarSearchActionIcon() {
        // Clearing searchIconShown stops the text-change handler from making the icon visible
        // again. There is no attached or fake check, so the icon must be bound.
        searchIconShown = false;
        toolbarSearchIcon.setVisibility(GONE);
        toolbarSearchIcon.setOnClickListener(null);
        hideAddressTip();
    }

    public void setBackgroundAndStatusBarColor(int resId) {
        if (!attached || fake) {
            return;
        }

        if (getActivity() != null) {
            // The value goes to setBackgroundColor, so it is a color int, not a resource id. The
            // status bar gets the color UIUtils.getDarkerColor derives from it with factor 0.9.
            UIUtils.setStatusBarColor(getActivity(), UIUtils.getDarkerColor(resId, 0.9f));
        }
        setBackgroundColor(resId);
    }

    public void setToolbarBackgroundColor(int resId) {
        if (!attached || fake) {
            return;
        }
        setBackgroundColor(resId);
    }

    public void setStatusBarColor(int resId) {
        if (!attached || fake) {
            return;
        }
        if (getActivity() != null) {
            UIUtils.setStatusBarColor(getActivity(), resId);
        }
    }

    /**
     * Returns false on a fake or detached instance, whatever the stored flag holds.
     */
    public boolean isShowHomeAsUpEnabled() {
        if (!attached || fake) {
            return false;
        }
        LogUtils.d(TAG, "isShowHomeAsUpEnabled " + showHomeAsUp);
        return showHomeAsUp;
    }

    private AppCompatActivity getActivity() {
        Context context = getContext();
        // Only a context that is itself an AppCompatActivity counts. A wrapped context yields
        // null.
        if (context != null && context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else {
            return null;
        }
    }

    private Observer<TextViewTextChangeEvent> getSearchTextViewObserver() {
        // Receives the debounced, main-thread events. onError only logs, and under the Rx contract
        // no further events follow, so search callbacks stop after an error.
        return new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                notifySearchTextChanged((TextViewTextChangeEvent) o);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.d(TAG, e.getMessage());
            }

            public void notifySearchTextChanged(TextViewTextChangeEvent event) {
                // The count and before values describe only the last change in the debounced
                // burst, not the sum of all changes.
                String query = event.text().toString();
                if (searchListener != null) {
                    searchListener.onSearchTextChanged(query);


                }
                if (searchAddDeleteListener != null) {
                    searchAddDeleteListener.onSearchTextChanged(query);
                    // Typing "c" after "ab" gives count 1, before 0, so onSearchTextAdd("abc", 1).
                    // Deleting one character of "abc" gives count 0, before 1, so
                    // onSearchTextDelete("ab", 1). Deleting the last character leaves the query
                    // empty, so only onSearchTextChanged("") fires. A same-length replacement
                    // fires neither.
                    if (event.count() > event.before()) {
                        searchAddDeleteListener.onSearchTextAdd(query, event.count() - event.before());
                    } else
                    if (query.length() > 0 && event.count() < event.before()){
                        searchAddDeleteListener.onSearchTextDelete(query, event.before() - event.count());
                    }
                }
            }


        };
    }


    public boolean isFake() {
        return fake;
    }


    public void show() {
        // Only the attached check applies here, so a fake instance that is attached still changes
        // visibility.
        if (!attached) {
            return;
        }
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        if (!attached) {
            return;
        }
        this.setVisibility(GONE);
    }

    @OnClick(R.id.toolbarNavigationIcon)
    void onNavigationIconClick() {
        // Clicks are ignored while the icon isn't visible, including after hideNavigationIcon
        // makes it INVISIBLE.
        if (!attached || fake || toolbarNavigationIcon == null || toolbarNavigationIcon.getVisibility() != View.VISIBLE || getContext() == null) {
            return;
        }

        AppCompatActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A navigation listener takes priority and skips the default up or home behavior. reset
        // clears it.
        if (navigationListener != null) {
            navigationListener.onClick(toolbarNavigationIcon);
            return;
        }
        if (showHomeAsUp) {
            activity.onSupportNavigateUp();
        } else {
            activity.startActivity(ServiceSelectorActivity.createIntent(getContext()));
        }
    }

    public void setNavigationListener(OnClickListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    public void setCollapseMode(int mode) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Existing CollapsingToolbarLayout params are reused. Any other params are copied into new
        // ones so the mode can be set. The mode only takes effect inside a
        // CollapsingToolbarLayout.
        CollapsingToolbarLayout.LayoutParams ctl = lp instanceof CollapsingToolbarLayout.LayoutParams
                ? (CollapsingToolbarLayout.LayoutParams) lp
                : new CollapsingToolbarLayout.LayoutParams(lp);

        ctl.setCollapseMode(mode);
        setLayoutParams(ctl);
        requestLayout();
    }

    public void hideNavigationIcon() {
        // INVISIBLE keeps the icon's space in the layout and makes onNavigationIconClick ignore
        // clicks.
        toolbarNavigationIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Receives the text after the 500 ms debounce, never on every keystroke.
     */
    public interface ToolBarSearchListener {
        /**
         * This will only return result if char typed after debounce of 500 ms
         *
         * @param query
         */
        void onSearchTextChanged(String query);
    }

    /**
     * Besides the debounced text, it learns the net change of the last edit: onSearchTextAdd gets
     * count minus before, onSearchTextDelete gets before minus count, and a delete is reported
     * only when text remains.
     */
    public interface ToolBarSearchAddDeleteListener {
        /**
         * This will only return result if char typed after debounce of 500 ms
         *
         * @param query
         */
        void onSearchTextChanged(String query);
        void onSearchTextAdd(String query, int countDifference);
        void onSearchTextDelete(String query, int countDifference);
    }

    /**
     * Called with the full field text when the keyboard's search, send, done, go or next action
     * fires.
     */
    public interface ToolBarSearchClickListener {
        void onSearchClick(String query);
    }

    public interface ToolBarActionListener {
        void onLiveChatClick();
    }

    public interface ToolBarBeepassListener {
        void onBeepassClick();
    }

    /**
     * The label joins the current service type's value with " Homepage". value is 1 when the
     * unread counter is visible and 0 otherwise.
     */
    private void trackNewsFeedClick() {
        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("Top Navigation Bar");
        propertyData.putLabel(String.format("%s Homepage", Session.getInstance().getCurrentServiceType().getValue()));
        propertyData.put("value", toolbarCounter.getVisibility() == View.VISIBLE ? 1 : 0);
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "News Feed", propertyData);
    }

    /**
     * Records a "Bee Pass" event in the "Top Navigation Bar" category with the label the caller
     * supplies.
     */
    public void trackClickEventBeePass(String label) {
        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("Top Navigation Bar");
        propertyData.putLabel(label);
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Bee Pass", propertyData);
    }
}

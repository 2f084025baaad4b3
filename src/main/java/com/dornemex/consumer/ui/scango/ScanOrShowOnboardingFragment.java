/*
 * Runs a three-page swipeable onboarding walkthrough, with one non-clickable radio dot per page as
 * the position indicator. The pages list feeds both the pager adapter and the number of dots, so
 * their counts always match. When a page is selected, the matching dot is checked and either the
 * skip or the next button is shown, with next appearing only on the last page. Either button
 * simply finishes the host activity.
 */
package com.dornemex.consumer.ui.scango;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.core.utils.ScreenUtil;

import java.util.Arrays;
import java.util.List;

public class ScanOrShowOnboardingFragment extends BaseFragment {

    @BindView(R.id.page_indicator_group)
    public RadioGroup pageIndicatorRadioGroup;

    @BindView(R.id.btn_skip)
    public Button btnSkip;

    @BindView(R.id.btn_next)
    public Button btnNext;

    @BindView(R.id.view_pager_bg)
    public ViewPager viewpager;

    /**
     * Fixed list of image, title and description resources; its size sets both the page count and
     * the number of dots.
     */
    private final List<OnboardingPage> pages = Arrays.asList(
            new OnboardingPage(
                    R.drawable.scan_and_go_onboarding_1,
                    R.string.scan_go_onboarding_title_1,
                    R.string.scan_go_onboarding_description_1),
            new OnboardingPage(
                    R.drawable.scan_and_go_onboarding_2,
                    R.string.scan_go_onboarding_title_2,
                    R.string.scan_go_onboarding_description_2),
            new OnboardingPage(
                    R.drawable.scan_and_go_onboarding_3,
                    R.string.scan_go_onboarding_title_3,
                    R.string.scan_go_onboarding_description_3)
    );

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            // do nothing;
        }

        @Override
        public void onPageSelected(final int position) {
            // Relies on dot i being the i-th child of the radio group, which setupPageIndicators
            // guarantees by adding one dot per page in order.
            int radioButtonId = pageIndicatorRadioGroup.getChildAt(position).getId();
            pageIndicatorRadioGroup.check(radioButtonId);
            // With three dots, position 2 is the last page: skip is hidden and next is shown;
            // positions 0 and 1 show skip instead.
            if (isLastPage(position)) {
                // INVISIBLE rather than GONE keeps the hidden button's space in the layout.
                btnSkip.setVisibility(View.INVISIBLE);
                btnNext.setVisibility(View.VISIBLE);
            } else {
                btnSkip.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.INVISIBLE);
            }
        }

        private boolean isLastPage(final int position) {
            return position == pageIndicatorRadioGroup.getChildCount() - 1;
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            // do nothing;
        }
    };

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_or_show_onboarding, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the dots, the adapter and the listener use them.
        ButterKnife.bind(this, view);

        setupPageIndicators();
        setupToolbar();
        viewpager.setAdapter(new OnboardingPagerAdapter());
        viewpager.addOnPageChangeListener(pageChangeListener);
    }

    private void setupToolbar() {
        // The toolbar is reset first so earlier state does not carry over, then shown with the
        // close icon and title.
        getToolbarView().reset();
        getToolbarView().showUpButton(R.drawable.ic_close);
        getToolbarView().setToolbarTitle(R.string.scan_and_go, true);
        getToolbarView().show();
    }

    private void setupPageIndicators() {
        for (int i = 0; i < pages.size(); i++) {
            // RadioGroup gives each added child that lacks an id a generated one, which the check
            // calls here and in onPageSelected depend on.
            pageIndicatorRadioGroup.addView(createIndicatorDot());
        }
        // Marks the first dot to match the pager's first page.
        pageIndicatorRadioGroup.check(pageIndicatorRadioGroup.getChildAt(0).getId());
    }

    @SuppressLint("RestrictedApi")
    private RadioButton createIndicatorDot() {
        AppCompatRadioButton indicatorDot = new AppCompatRadioButton(getContext());
        indicatorDot.setBackgroundResource(R.drawable.page_indicator_selector);
        // Dots cannot be tapped; they change only when the pager moves.
        indicatorDot.setClickable(false);
        // A transparent button drawable hides the default radio circle, so only the background
        // shows.
        indicatorDot.setButtonDrawable(R.color.transparent);

        int dotLength = ScreenUtil.resToPixel(getContext(), R.dimen.page_indicator_dot_width);
        int sideMargin = ScreenUtil.resToPixel(getContext(), R.dimen.xsmall);
        // Width and height are both the dot width, making each dot square, with equal margins on
        // its left and right.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(dotLength, dotLength);
        params.setMargins(sideMargin, 0, sideMargin, 0);
        indicatorDot.setLayoutParams(params);

        ColorStateList colorStateList = getResources().getColorStateList(R.color.selector_onboarding_radio_button);
        // The tint follows the selector color states, so the checked dot is coloured differently
        // from the others.
        ViewCompat.setBackgroundTintList(indicatorDot, colorStateList);

        return indicatorDot;
    }

    @OnClick({R.id.btn_skip, R.id.btn_next})
    public void onClickBtn(final View view) {
        // Skip and next behave the same: both close the host activity.
        getActivity().finish();
    }

    class OnboardingPagerAdapter extends PagerAdapter {

        private OnboardingPagerAdapter() {
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            OnboardingPage page = pages.get(position);
            View itemView = LayoutInflater.from(container.getContext())
                                          .inflate(R.layout.view_scan_or_show_onboarding, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
            TextView title = (TextView) itemView.findViewById(R.id.title);
            TextView description = (TextView) itemView.findViewById(R.id.description);

            imageView.setImageResource(page.getImageRes());
            title.setText(page.getTitleRes());
            description.setText(page.getDescriptionRes());

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check, matching the view used as the key in instantiateItem.
            return view == object;
        }
    }

    /**
     * Holds the three resource ids for one page; the values never change after construction.
     */
    class OnboardingPage {

        private @DrawableRes
        int imageRes;

        private @StringRes
        int titleRes;

        private @StringRes
        int descriptionRes;

        public OnboardingPage(final int imageRes, final int titleRes, final int descriptionRes) {
            this.imageRes = imageRes;
            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
        }

        public int getImageRes() {
            return imageRes;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getDescriptionRes() {
            return descriptionRes;
        }
    }
}

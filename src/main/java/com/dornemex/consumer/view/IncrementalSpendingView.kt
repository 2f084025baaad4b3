/*
 * A ConstraintLayout that shows how far the cart's loyalty points have moved between the current
 * reward level's min and max, and colors itself by multiplier and level. Each new LoyaltySpending
 * goes to updateProgress, where the nested Config compares it with the previous one to derive
 * progress percentages, whether the level changed and a direction of movement. When nothing moves,
 * refreshViews sets the views directly. Otherwise animateProgress plays a level-change animator
 * (fill to 100 or drain to 0) and then a progress animator. Both listeners are invoked only from
 * animator callbacks, so they fire only on animated updates.
 */
package com.dornemex.consumer.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.loyalty.LoyaltyActivity
import com.dornemex.core.data.model.loyalty.LoyaltySpending
import com.dornemex.core.utils.LogUtils
import kotlinx.android.synthetic.main.view_incremental_spending.view.*

/**
 * Shows the loyalty spending progress towards the next reward level.
 */
class IncrementalSpendingView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    // Duration in milliseconds of each of the progress, advancing and back animators.
    private val animationDuration: Long = 500
    // Used twice: as the wait before the unlocked badge is cleared after a level-up, and as the
    // start delay of the progress animator that follows.
    private val postDelay: Long = 500

    // Called when the progress animation ends and needCoinNotification is set; the first argument
    // receives config.nextMultiple and the second config.remainder, whatever the parameter names
    // say.
    var multiplierListener: (previousMultiplier: Double, nextPercentage: Double) -> Unit = { _, _ -> }

    // Called when the level-up fill animation ends, with whether the new spending has no max.
    var unlockRewardListener: (maxLevel: Boolean) -> Unit = {}

    // Indexed by (multiple.toInt() + 4) % 5, so multiplier 1 picks the first color, 5 the last, 6
    // wraps back to the first and 0 picks the last.
    private val levelColors = listOf(R.color.loyalty_color_level_1,
            R.color.loyalty_color_level_2,
            R.color.loyalty_color_level_3,
            R.color.loyalty_color_level_4,
            R.color.loyalty_color_level_5)


    // Indexed by (next level + 7) % 8 for the icon tint, so level 1 picks the first color, level 8
    // the last and level 9 wraps to the first.
    private val darkLevelColors = listOf(R.color.loyalty_dark_color_level_1,
            R.color.loyalty_dark_color_level_2,
            R.color.loyalty_dark_color_level_3,
            R.color.loyalty_dark_color_level_4,
            R.color.loyalty_dark_color_level_5,
            R.color.loyalty_dark_color_level_6,
            R.color.loyalty_dark_color_level_7,
            R.color.loyalty_dark_color_level_8)

    // Keeps the previous and current spending plus the values derived from them; updateNext must
    // receive each spending in order, because it shifts current into previous.
    class Config {
        val tag = javaClass.simpleName

        // Set when the rewards of the two spendings differ by equality, which is the code's notion
        // of a level change.
        var isToNextLevel: Boolean = false
        var isMaxLevel: Boolean = false

        // Keeps its last value while the spending has no max.
        var currentLevel: Int = 0
        // Integer percentage of the way from min to max; for min 100, max 200 and 150 points it is
        // 100 * 50 / 100 = 50.
        var currentProgress: Int = 0
        var previousProgress: Int = 0

        // Set exactly when remainder is non-zero.
        var needCoinNotification: Boolean = false

        var multiple: Double = 0.0
        var nextMultiple: Double = 0.0

        var remainder: Double = 0.0

        // The default spending marks that updateNext has not yet run.
        var previousSpending = LoyaltySpending.getDefaultSpending()
        var currentSpending = LoyaltySpending.getDefaultSpending()

        var animationStatus: AnimationStatus = AnimationStatus.NO_ANIMATION

        enum class AnimationStatus {
            NO_ANIMATION,
            ADVANCING,
            BACK
        }

        // Derives level, progress and multiplier from currentSpending alone, without comparing to
        // a previous value; isMaxLevel is not recomputed here and keeps its last value.
        fun init() {
            currentLevel = if (currentSpending.hasMax()) currentSpending.rewards.next.level else currentLevel
            // Multiplying by 100 before dividing keeps integer precision: 30 points in 0..120
            // gives 3000 / 120 = 25, whereas dividing first would give 0 for any value below max.
            if (!isMaxLevel) currentProgress = 100 * (currentSpending.currentCartPoints - currentSpending.min) / (currentSpending.max - currentSpending.min)

            // When there is no multiplier, multiple keeps its previous value.
            val multiplier = currentSpending?.multiplier
            if (multiplier != null) {
                multiple = multiplier.value
            }

            LogUtils.d(tag, "init  " + toString())
        }

        fun updateNext(loyaltySpending: LoyaltySpending) {
            // On the first update both fields take the new spending, so points and rewards match
            // and the status ends as NO_ANIMATION.
            if (previousSpending == LoyaltySpending.getDefaultSpending()) {
                previousSpending = loyaltySpending
                currentSpending = loyaltySpending
            } else {
                previousSpending = currentSpending
                currentSpending = loyaltySpending
            }

            isMaxLevel = !currentSpending.hasMax()
            isToNextLevel = currentSpending.rewards != previousSpending.rewards

            currentLevel = if (currentSpending.hasMax()) currentSpending.rewards.next.level else currentLevel
            // At max level currentProgress is left at its last value.
            if (!isMaxLevel)  currentProgress = 100 * (currentSpending.currentCartPoints - currentSpending.min) / (currentSpending.max - currentSpending.min)

            // previousProgress is recomputed only when the previous range is non-zero; otherwise
            // it keeps its last value.
            if (previousSpending != null && previousSpending.max - previousSpending.min != 0) previousProgress = 100 * (previousSpending.currentCartPoints - previousSpending.min) / (previousSpending.max - previousSpending.min)

            // Points decide the direction; with equal points and a level change the percentages
            // decide. Example: 150 points in 100..200 (50%) then 150 points in 150..300 (0%) gives
            // BACK.
            animationStatus = when {
                currentSpending.currentCartPoints > previousSpending.currentCartPoints -> AnimationStatus.ADVANCING
                currentSpending.currentCartPoints < previousSpending.currentCartPoints -> AnimationStatus.BACK
                currentSpending.currentCartPoints == previousSpending.currentCartPoints -> when {
                    !isToNextLevel -> AnimationStatus.NO_ANIMATION
                    currentProgress > previousProgress -> AnimationStatus.ADVANCING
                    else -> AnimationStatus.BACK
                }
                else -> animationStatus
            }

            // With no multiplier these four fields keep their previous values, including
            // needCoinNotification.
            currentSpending?.multiplier?.let {
                multiple = it.value
                nextMultiple = it.nextLevel
                remainder = it.additionalSpendtoNextLevel
                needCoinNotification = remainder != 0.0
            }
            LogUtils.d(tag, "update  " + toString())
        }

        override fun toString(): String {
            return "Config(animationStatus=$animationStatus, isToNextLevel=$isToNextLevel, isMaxLevel=$isMaxLevel, currentLevel=$currentLevel, currentProgress=$currentProgress, previousProgress=$previousProgress, needCoinNotification=$needCoinNotification, remainder=$remainder)"
        }
    }


    // A single Config per view; replacing it would drop the previous spending that the next
    // comparison needs.
    private var config = Config()


    init {
        // Inflating into this view must come before any access to rewardProgress or the other
        // synthetic views.
        ConstraintLayout.inflate(context, R.layout.view_incremental_spending, this)
        rewardProgress.setPadding(rewardProgress.paddingLeft, rewardProgress.paddingTop, 0, rewardProgress.paddingBottom)
        // Touches on the bar are passed to this view's own onTouchEvent and consumed, so the bar's
        // own handling is skipped and a tap on it counts as a tap on the whole view.
        rewardProgress.setOnTouchListener { _, event ->
            onTouchEvent(event)
            true
        }

        // Runs with default spendings, so the first frame shows the default state.
        initProgress()

        // Opens the rewards market for a result, and only when the context is an Activity;
        // otherwise the tap does nothing.
        setOnClickListener {
            (context as? Activity)?.let { activity ->
                activity.startActivityForResult(LoyaltyActivity.createIntent(activity, LoyaltyActivity.LoyaltyPage.REWARDS_MARKET), LoyaltyActivity.REQUEST_LOYALTY)
            }
        }
    }

    // Re-derives state from the current spending and redraws without animation.
    fun initProgress() {
        config.init()
        refreshViews()
    }

    // Entry point for each new spending: a status other than NO_ANIMATION animates, and any other
    // case redraws at once.
    fun updateProgress(loyaltySpending: LoyaltySpending) {
        config.updateNext(loyaltySpending)

        if (config.animationStatus != Config.AnimationStatus.NO_ANIMATION) {
            animateProgress()
        } else {
            refreshViews()
        }
    }

    // Applies every part of the config immediately; the progress value is set last, after the
    // state and colors.
    private fun refreshViews() {
        // icon layer
        if (config.isMaxLevel) showMaxLevelState() else showProgressState()

        // update visibility
        updateStartVisibility()
        // description at top
        updateDescription()
        //background
        applyLevelColors()
        //progress
        rewardProgress.progress = config.currentProgress
    }

    private fun updateDescription() {
        // The multiplier is printed as a Double, so a value of 2 reads "2.0".
        description.text = context.getString(R.string.rewards_progress_bar_coins_from_this_order, config.currentSpending.currentCartPoints.toString())
        rewardHintLeft.text = context.getString(R.string.rewards_progress_bar_multiplier, config.multiple.toString())
    }

    private fun applyLevelColors() {
        setBackgroundColor(ContextCompat.getColor(context, levelColors[(config.multiple.toInt() + levelColors.size - 1) % levelColors.size]))
        rewardIcon.setColorFilter(ContextCompat.getColor(context, darkLevelColors[(config.currentSpending.rewards.next.level + darkLevelColors.size - 1) % darkLevelColors.size]), PorterDuff.Mode.SRC_IN)
    }

    // The description changes at once, while colors change when the progress animator starts and
    // start/progress visibility changes at the start of the first animator or the end of the last
    // one.
    private fun animateProgress() {
        updateDescription()

        val animatorSet = mutableListOf<Animator>()

        val progressAnimator = createProgressAnimator()

        // On a level change the level animator comes first in the sequence, so the bar fills or
        // drains before showing the new percentage.
        if (config.isToNextLevel) {
            val nextAnimator = if (config.animationStatus == Config.AnimationStatus.ADVANCING) createAdvancingAnimator() else createBackAnimator()
            // once the level-up animation ends, delay the following progress animation
            if (config.animationStatus == Config.AnimationStatus.ADVANCING) progressAnimator.startDelay = postDelay
            if (config.animationStatus == Config.AnimationStatus.ADVANCING) nextAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    progressAnimator.startDelay = 500
                    animation.removeListener(this)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
            animatorSet.add(nextAnimator)
        }
        // At max level there is no progress animator; without a level change the list stays empty
        // and the method returns after updating only the description.
        if (!config.isMaxLevel) animatorSet.add(progressAnimator)

        if (animatorSet.isEmpty()) return

        // When advancing, the progress layout appears as the first animator starts; when going
        // back, the start layout can appear only after the last animator ends.
        if (config.animationStatus == Config.AnimationStatus.ADVANCING) animatorSet.first().addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {
                updateStartVisibility()
            }
        }) else animatorSet.last().addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                updateStartVisibility()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })

        // Clears any view Animation attached to the bar before the new animators start.
        if (rewardProgress.animation != null) {
            rewardProgress.animation.cancel()
            rewardProgress.clearAnimation()
        }
        val set = AnimatorSet()
        // Plays the level animator, if any, and then the progress animator.
        set.playSequentially(animatorSet)
        set.start()

    }

    // The start layout shows only while the cart has no positive points.
    private fun updateStartVisibility() {
        if (config.currentSpending.currentCartPoints > 0) {
            startLayout.visibility = View.GONE
            progressLayout.visibility = View.VISIBLE
        } else {
            startLayout.visibility = View.VISIBLE
            progressLayout.visibility = View.GONE
        }
    }

    // Hides the bar and icon and shows the completion view instead.
    private fun showMaxLevelState() {
        startLayout.visibility = View.GONE

        rewardComplete.visibility = View.VISIBLE
        progressLayout.visibility = View.VISIBLE
        rewardIcon.visibility = View.INVISIBLE
        rewardUnlocked.visibility = View.GONE
        rewardProgress.visibility = View.INVISIBLE
        rewardHintRight.visibility = View.GONE
    }

    // Leaves startLayout and progressLayout alone; updateStartVisibility manages those.
    private fun showProgressState() {
        rewardComplete.visibility = View.GONE
        rewardIcon.visibility = View.VISIBLE
        rewardProgress.visibility = View.VISIBLE
        //visibility for rewardUnlocked will be updated separately
        rewardHintRight.visibility = View.VISIBLE
    }

    // With no level change it animates from the bar's current value to currentProgress; after a
    // level change it starts at 0 when advancing or 100 when going back. A level-up to 20% thus
    // fills to 100, then runs 0 to 20.
    private fun createProgressAnimator(): ObjectAnimator {
        val progressAnimator = ObjectAnimator.ofInt(rewardProgress, "progress", config.currentProgress)
        progressAnimator.duration = animationDuration
        if (config.isToNextLevel) {
            if (config.animationStatus == Config.AnimationStatus.ADVANCING) progressAnimator.setIntValues(0, config.currentProgress)
            else progressAnimator.setIntValues(100, config.currentProgress)
        }

        progressAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                if (config.needCoinNotification) multiplierListener(config.nextMultiple, config.remainder)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {
                // Applying colors here makes the background change only after any level animation
                // has finished.
                applyLevelColors()
            }
        })

        return progressAnimator
    }

    // Fills the bar to 100, shows a black badge and the unlocked label, and notifies the listener;
    // after postDelay it restores the white badge and either resets the bar or shows the max level
    // state.
    private fun createAdvancingAnimator(): ObjectAnimator {
        val advancingAnimator = ObjectAnimator.ofInt(rewardProgress, "progress", 100)
        advancingAnimator.duration = animationDuration
        advancingAnimator.interpolator = AccelerateDecelerateInterpolator()

        advancingAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {

                postDelayed(object : Runnable {
                    override fun run() {
                        rewardIcon.setBackgroundResource(R.drawable.bg_white_oval)
                        if (config.isMaxLevel) {
                            showMaxLevelState()
                        } else {
                            // The progress animator also starts from 0 after a start delay of
                            // postDelay, so this reset and its start land at about the same time.
                            rewardProgress.progress = 0
                            rewardUnlocked.visibility = View.GONE
                            rewardHintRight.visibility = View.VISIBLE
                        }
                    }
                }, postDelay)

                rewardIcon.setBackgroundResource(R.drawable.bg_black_oval)
                rewardUnlocked.visibility = View.VISIBLE
                rewardHintRight.visibility = View.GONE

                // Runs right away at the end of the fill, before the delayed reset.
                unlockRewardListener(config.isMaxLevel)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })

        return advancingAnimator
    }

    // Drains the bar to 0, then jumps to 100 so that the progress animator, which starts at 100,
    // carries on down to the new percentage.
    private fun createBackAnimator(): ObjectAnimator {
        val backAnimator = ObjectAnimator.ofInt(rewardProgress, "progress", 0)
        backAnimator.duration = animationDuration
        backAnimator.interpolator = AccelerateDecelerateInterpolator()

        backAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {

                rewardProgress.progress = 100

                if (!config.isMaxLevel) {
                    showProgressState()
                }
                // Level 0 with 0% progress returns to the start layout.
                if (config.currentLevel == 0 && config.currentProgress == 0) {
                    startLayout.visibility = View.VISIBLE
                    progressLayout.visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })

        return backAnimator
    }
}

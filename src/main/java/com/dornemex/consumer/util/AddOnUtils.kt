/*
 * Classifies an add-on group's selection rule from its required and maximum counts. The predicates
 * can overlap: (1,1) satisfies both isSingleSet and isCasePickN.
 */
package com.dornemex.consumer.util

object AddOnUtils {

    @JvmStatic
    fun isSingleSet(requiredCount: Int, maxCount: Int): Boolean {
        return requiredCount == 1 && maxCount == 1
    }

    @JvmStatic
    fun isCaseUnlimited(requiredCount: Int, maxCount: Int): Boolean {
        return requiredCount == 0 && maxCount == 0
    }

    @JvmStatic
    fun isCasePickAtLeastN(requiredCount: Int, maxCount: Int): Boolean {
        // The test needs only required != max, so both (2,5) and (5,2) return true.
        return requiredCount > 0 && maxCount > 1 && requiredCount != maxCount
    }

    @JvmStatic
    fun isCasePickAtLeastNAndUnlimited(requiredCount: Int, maxCount: Int): Boolean {
        return requiredCount > 0 && maxCount == 0
    }

    @JvmStatic
    fun isCasePickN(requiredCount: Int, maxCount: Int): Boolean {
        // Excluding (0,0) keeps the unlimited case out of this check, so (3,3) is true and (0,0)
        // is false.
        return !isCaseUnlimited(requiredCount, maxCount) && requiredCount == maxCount
    }

    @JvmStatic
    fun isCasePickAtMostN(requiredCount: Int, maxCount: Int): Boolean {
        return requiredCount == 0 && maxCount > 1
    }

    @JvmStatic
    fun isCasePickOne(requiredCount: Int, maxCount: Int): Boolean {
        return requiredCount == 0 && maxCount == 1
    }
}

package com.dornemex.consumer.controller

import androidx.annotation.FloatRange
import androidx.annotation.IntRange

/**
 * Keeps a lot count and its displayed view in step.
 */
interface IQuantityUpdateController {

    /**
     * @return the number of lot.
     */
    fun getQuantity(): Int

    /**
     * increase the number of lot and update view.
     * @return true if change to increase. otherwise, false.
     */
    fun increase() : Boolean

    /**
     * decrease the number of lot and update view.
     * @return true if change to decrease. otherwise, false.
     */
    fun decrease() : Boolean

    /**
     * update view when quantity changed.
     */
    fun updateQuantity(@IntRange(from = 0) newQuantity : Int)

    /**
     * max quantity of lot.
     */
    fun setMaxQuantity(@FloatRange(from = 0.0) maxQuantity : Float)

    fun setDisplayUnit(displayUnit: String?)

    fun setBrandName(brandName: String?)

    fun setAmountPerUnit(amountPerUnit : Float)
}

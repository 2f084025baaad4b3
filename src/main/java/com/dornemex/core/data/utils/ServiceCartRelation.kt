/*
 * Maps cart types and service types to each other through static lookups that Java can also call.
 */
package com.dornemex.core.data.utils

import com.dornemex.core.data.enums.CartType
import com.dornemex.core.data.enums.ServiceType

object ServiceCartRelation {

  @JvmStatic
  fun getServiceType(cartType: CartType): ServiceType {
    // This has no else branch, so it covers every CartType, and adding a new cart type will not
    // compile until it is mapped here.
    return when (cartType) {
      CartType.GROCERIES -> ServiceType.GROCERIES
      CartType.LAUNDRY -> ServiceType.LAUNDRY
      CartType.FOOD -> ServiceType.FOOD
      CartType.HABITAT_SCAN_AND_GO -> ServiceType.HABITAT
    }
  }

  @JvmStatic
  fun getCartType(serviceType: ServiceType): CartType? {
    // Any service type not listed falls to else and returns null.
    return when (serviceType) {
      ServiceType.GROCERIES -> CartType.GROCERIES
      ServiceType.LAUNDRY -> CartType.LAUNDRY
      ServiceType.FOOD -> CartType.FOOD
      ServiceType.HABITAT -> CartType.HABITAT_SCAN_AND_GO
      else -> null
    }
  }
}

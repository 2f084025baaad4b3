/*
 * Pairs a country code with its currency as a plain value.
 */
package com.dortedor.core.models

data class Country(val countryCode: String, val currency: String)

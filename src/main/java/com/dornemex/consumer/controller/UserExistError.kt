/*
 * Carries a nullable email and a nullable name as a value holder.
 */
package com.dornemex.consumer.controller

class UserExistError(val email: String?, val name: String?)

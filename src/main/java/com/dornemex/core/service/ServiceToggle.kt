/*
 * A function whose Observable tells the implementing service whether to run.
 */
package com.dornemex.core.service

import rx.Observable

interface ServiceToggle {
    var fetchServiceEnable: () -> Observable<Boolean>
}

package com.dortedor.core

import androidx.annotation.IntDef

/**
 * Environment the SDK works against; SDKConfig picks the hosts by it.
 */
@IntDef(BuildMode.SANDBOX, BuildMode.PRODUCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class BuildMode {
    companion object {
        const val SANDBOX = 0
        /**
         * Checked only by lint, since retention is source. SDKConfig treats every value but
         * PRODUCTION as sandbox.
         */
        const val PRODUCTION = 69
    }
}

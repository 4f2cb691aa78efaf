package com.mivono.nature.data

object ReviewRequest {
    // 14 days in milliseconds
    const val MINIMUM_MILLIS_BETWEEN_REQUESTS: Long = 24L * 60 * 60 * 1000 * 14

    /**
     * A period of [MINIMUM_MILLIS_BETWEEN_REQUESTS] should occur
     * between each request.
     */
    fun shouldRequest(lastRequestTime: Long?, now: Long): Boolean {
        // Null means no request was ever made, so one is allowed. The gap is 86,400,000 × 14 =
        // 1,209,600,000 ms.
        return lastRequestTime == null || (now - lastRequestTime >= MINIMUM_MILLIS_BETWEEN_REQUESTS)
    }
}

package com.peldeno.pini.network.api

/**
 * A wrapper for async call results.
 *
 */
abstract class CallResult<out T> private constructor() {
  // The private constructor limits subclasses to the nested types.

  /**
   * Loading carries no data and does not override equals, so instances compare by identity.
   */
  class Loading<out T> : CallResult<T>()

  data class Success<out T>(val data: T) : CallResult<T>()

  /* (non-javadoc)
           * An error response, or a failure other than an I/O error. The status code is the one
           * with which the server responded (if any).
          */
  data class Failure(val statusCode: Int?, val errorMessage: String?) : CallResult<Nothing>()

  /* (non-javadoc)
      * The call failed with an I/O error. This is a single shared instance.
     */
  object Empty : CallResult<Nothing>()
}

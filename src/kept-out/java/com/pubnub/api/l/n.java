/*
 * Declares an empty interface with no methods, constants or nested types.
 */
package com.pubnub.api.l;

public interface n {
}

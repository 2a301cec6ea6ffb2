/*
 * Declares an empty interface; it has no methods, fields or nested types.
 */
package com.pubnub.api.l;

public interface f_2 {
}

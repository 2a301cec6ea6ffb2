/*
 * Declares an empty interface; implementing it adds no methods or constants.
 */
package com.pubnub.api.l;

public interface d_2 {
}

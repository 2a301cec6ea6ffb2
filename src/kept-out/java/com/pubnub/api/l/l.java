/*
 * Declares an empty interface with no members that implementers must provide.
 */
package com.pubnub.api.l;

public interface l {
}

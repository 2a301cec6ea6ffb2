/*
 * Names the row states that TempKeyAdapter maps to its placeholder or key rows.
 */
package com.peldeno.pini.state;

public enum LoadingState {
    IDLE_STATE,
    LOADING_MAIN_DATA_STATE,
    GENERAL_ERROR_STATE,
    NO_NETWORK_STATE
}

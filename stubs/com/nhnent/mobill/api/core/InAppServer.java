/*
 * Stand-in for the IAP SDK's server phases (billing is not rebuilt).
 */
package com.nhnent.mobill.api.core;

public enum InAppServer {
    ALPHA, BETA, REAL
}

/*
 * Two-value state telling whether the network is available or unavailable.
 */
package com.fenmelor.axservice.util;

public enum NetworkStatus {
    Available,
    Unavailable
}

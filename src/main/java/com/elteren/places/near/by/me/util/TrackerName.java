/*
 * Three named tracker kinds as plain constants, with no fields or behavior.
 */
package com.elteren.places.near.by.me.util;

public enum  TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
}

package com.telnerel.preakness.model;

/**
 * A row of the navigation drawer.
 */
public interface Item {
}

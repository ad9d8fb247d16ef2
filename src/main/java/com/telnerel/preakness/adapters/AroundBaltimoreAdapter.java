package com.telnerel.preakness.adapters;

/**
 * Declared by AroundBaltimoreFragment, which lists its tabs with JsonArrayAdapter.
 */
public class AroundBaltimoreAdapter {
}

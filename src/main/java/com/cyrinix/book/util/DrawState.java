package com.cyrinix.book.util;

/**
 * States of the page view's drawing.
 */
public enum DrawState {
    /**
     * Default state, view the static page.
     */
    Static,

    /**
     * Touch mode
     */
    Flip,

    /**
     * Automatic playing mode
     */
    AutoFlip,

}

/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dalrator.sdk.ui.view;

class HeaderGridView$1 {}

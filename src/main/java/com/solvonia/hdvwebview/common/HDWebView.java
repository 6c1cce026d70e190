/*
 * Declares an empty WebViewClient subclass that keeps every inherited callback's default behavior.
 */
package com.solvonia.hdvwebview.common;

import android.webkit.WebViewClient;

public class HDWebView extends WebViewClient {}

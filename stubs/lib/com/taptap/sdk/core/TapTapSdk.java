/*
 * Stand-in for the TapTap SDK's core class. Nothing calls it; its presence tells the SDK that the
 * TapTap library is shipped.
 */
package com.taptap.sdk.core;

public final class TapTapSdk {
}

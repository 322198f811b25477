/*
 * Declares an empty final class with no constants or other members.
 */
package com.ixrilix.android.ads;

public final class Constant {
}

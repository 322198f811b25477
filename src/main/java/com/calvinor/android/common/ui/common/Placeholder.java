/*
 * An empty final class with no members or behavior.
 */
package com.calvinor.android.common.ui.common;

public final class Placeholder {
    
}

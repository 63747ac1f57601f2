/* Stand-in for AndEngine's multi-touch extension: thrown where Android has no multi-touch. */
package org.anddev.andengine.extension.input.touch.exception;

public class MultiTouchException extends Exception {
}

/*
 * Declares an empty utility class with no fields or methods.
 */
package com.core.util;

public class LoginUtils {
}

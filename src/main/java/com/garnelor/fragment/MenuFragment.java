/*
 * Declares an empty public class; it does not extend Fragment and has no members.
 */
package com.garnelor.fragment;

public class MenuFragment {
}

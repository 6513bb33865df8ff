/*
 * Declares a support-library Fragment subclass that overrides nothing and adds no members.
 */
package com.garnelor.fragment;

import android.support.v4.app.Fragment;

public class HomeFragment extends Fragment {
}

/*
 * Declares an empty Fragment subclass with no views or behaviour.
 */
package com.zalnenex.permission;

import android.app.Fragment;

public class HistioryAdminFragment extends Fragment {

}

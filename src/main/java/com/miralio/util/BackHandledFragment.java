package com.miralio.util;

import android.support.v4.app.Fragment;

/**
 * A screen fragment that its activity is told about, so back presses can reach it.
 */
public abstract class BackHandledFragment extends Fragment {

    public interface BackHandlerInterface {
        /**
         * The activity implements this to learn which fragment is showing.
         */
        void setSelectedFragment(BackHandledFragment selectedFragment);
    }
}

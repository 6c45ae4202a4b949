/*
 * On each resume, after the base-class tracking logic, passes the fragment's title to a host
 * activity that must implement JalmeRenActivity.MainCallbacks, and throws if no title is set.
 */
package com.jalmeren.base;

public abstract class JalmeRenMainFragment extends JalmeRenBaseFragment {

    protected String title = null;

    @Override
    public void onResume() {
        super.onResume();

        if (title != null){
            ((JalmeRenActivity.MainCallbacks)getActivity()).onPageAttached(title);
        } else {
            throw new RuntimeException("Please set title for this fragment");
        }
    }
}

/*
 * Host callbacks: BaseFragment reports itself on start and on detach.
 */
package com.dornemex.core.fragment;

public interface FragmentEventListener {

    void onAttach(BaseFragment f);
    void onDetach();
}

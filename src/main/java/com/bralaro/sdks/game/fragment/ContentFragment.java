/*
 * Builds its view in code, with no layout resource, as an empty FrameLayout. Setting the click
 * listener also marks the view clickable, which is how it absorbs taps.
 */
package com.bralaro.sdks.game.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Blank page put into a content container in place of the pages it held. It takes the clicks
 * that land on it, so nothing below it reacts.
 */
public class ContentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setOnClickListener(new EmptyClickListener(this));
        return view;
    }
}

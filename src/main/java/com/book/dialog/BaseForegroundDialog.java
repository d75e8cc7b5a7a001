package com.book.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog fragment whose content is a layout: subclasses name it, then look up its views and
 * set up their actions.
 */
public abstract class BaseForegroundDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment attaches the view itself, so it is not attached to the container here.
        View view = inflater.inflate(getLayoutResourceId(), container, false);
        // Views are looked up before the actions are set, so the actions can use them.
        mapViews(view);
        initActions();
        return view;
    }

    protected abstract int getLayoutResourceId();

    protected abstract void mapViews(View view);

    protected abstract void initActions();
}

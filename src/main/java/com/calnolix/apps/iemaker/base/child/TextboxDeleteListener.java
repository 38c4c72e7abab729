package com.calnolix.apps.iemaker.base.child;

import android.view.View;

/**
 * Forwards a click on the delete button to Textbox.delete.
 */
final class TextboxDeleteListener implements View.OnClickListener {

    final Textbox textbox;

    TextboxDeleteListener(Textbox box) {
        textbox = box;
    }

    @Override
    public final void onClick(View v) {
        textbox.delete();
    }
}

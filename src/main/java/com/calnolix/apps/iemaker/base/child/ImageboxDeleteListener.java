/*
 * Click listener that passes every click on its view to the delete method of its Imagebox.
 */
package com.calnolix.apps.iemaker.base.child;

import android.view.View;

final class ImageboxDeleteListener implements View.OnClickListener {

    final Imagebox imagebox;

    ImageboxDeleteListener(Imagebox box) {
        imagebox = box;
    }

    @Override
    public final void onClick(View v) {
        imagebox.delete();
    }
}

/*
 * Click listener that passes every click on its view to the delete method of the AudioBox it
 * holds.
 */
package com.calnolix.apps.iemaker.base.child;

import android.view.View;

final class AudioBoxDeleteListener implements View.OnClickListener {

    final AudioBox audioBox;

    AudioBoxDeleteListener(AudioBox box) {
        audioBox = box;
    }

    @Override
    public final void onClick(View v) {
        audioBox.delete();
    }
}

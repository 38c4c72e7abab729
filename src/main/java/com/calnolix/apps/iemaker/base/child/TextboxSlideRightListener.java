package com.calnolix.apps.iemaker.base.child;

/**
 * Drags the right handle of a Textbox to change its width, with raw screen coordinates.
 */
final class TextboxSlideRightListener extends TextboxSlideLeftListener {

    TextboxSlideRightListener(Textbox box) {
        super(box, false);
    }
}

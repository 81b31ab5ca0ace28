package camera.pip.effect.gallery.editor.pipcam.sticker;

/**
 * MainActivity declares a field of this type and never uses it; stickers are placed through
 * widget.MotionView.
 */
public class StickerView {
}

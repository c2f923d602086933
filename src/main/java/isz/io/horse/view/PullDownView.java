package isz.io.horse.view;

/**
 * A view shown in a tab's drop-down, told when the drop-down opens and closes.
 */
public interface PullDownView {
    void onShow();

    void onHide();
}

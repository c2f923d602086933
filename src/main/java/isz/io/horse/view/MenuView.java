package isz.io.horse.view;

/**
 * A filter menu, told when it is attached to and detached from its tab.
 */
public interface MenuView {
    void onAttach();

    void onDetach();
}

package isz.io.horse.listener;

/**
 * Hears a tap on a list row.
 */
public interface ItemActionListener {
    void onItemClick(int position);
}

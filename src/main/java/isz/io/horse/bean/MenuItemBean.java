package isz.io.horse.bean;

/**
 * A filter menu item: a range from start to end (either may be null, an open side) and its unit;
 * shown as the range and unit, e.g. "100~200㎡", "100㎡以内", or the text alone without bounds.
 */
public class MenuItemBean {
    private Integer start;
    private Integer end;
    private String text;

    public MenuItemBean(Integer start, Integer end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    public Integer getStart() {
        return start;
    }

    public Integer getEnd() {
        return end;
    }

    @Override
    public String toString() {
        if (start == null && end == null) return text;
        if (start == null) return end + text;
        if (end == null) return start + text;
        return start + "~" + end + text;
    }
}

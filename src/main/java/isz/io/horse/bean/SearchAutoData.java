/*
 * Holds the text of one saved search; setContent returns this object so calls can be chained.
 */
package isz.io.horse.bean;

/**
 * One saved search.
 */
public class SearchAutoData {
    private String content;

    public String getContent() {
        return content;
    }

    public SearchAutoData setContent(String content) {
        this.content = content;
        return this;
    }
}

/*
 * Holds one follow-up note's text and date, both kept as plain strings with no parsing or format
 * check.
 */
package isz.io.horse.models.bo;

/**
 * A follow-up note on a customer.
 */
public class FollowUp {

    private String content;
    private String date;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}

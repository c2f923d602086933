/*
 * Holds feedback to be sent: the content can be both set and read, while the contact can only be
 * set.
 */
package isz.io.horse.models.vo;

/**
 * A feedback text and an optional contact.
 */
public class SuggestVO {

    private String content;
    private String contact;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

}

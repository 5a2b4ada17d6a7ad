package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The recipients of a task's messages, by name, and the recipient provider that resolves the names (such as 8,
 * the users of a group).
 */
public class RecipientListDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<String> recipientList = new ArrayList<String>();

    private Integer recipientProviderId;

    public void addRecipientList(String recipient) {
        recipientList.add(recipient);
    }

    public String getRecipientList(int index) {
        return recipientList.get(index);
    }

    public int getRecipientListCount() {
        return recipientList.size();
    }

    public Integer getRecipientProviderId() {
        return recipientProviderId;
    }

    public void setRecipientProviderId(Integer recipientProviderId) {
        this.recipientProviderId = recipientProviderId;
    }
}

package javax.wireless.messaging;

import java.util.Date;

/**
 * Read a message's send time and read or set its address.
 */
public interface Message {
    Date getTimestamp();
    void setAddress(String address);
    String getAddress();
}

/*
 * Declares a message kind whose payload is set and read as a String.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);
    String getPayloadText();
}

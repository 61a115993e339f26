package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * A connection that creates messages of a named type, sends them one at a time, and receives
 * incoming ones.
 */
public interface MessageConnection extends Connection {
    Message newMessage(String type);
    void send(Message msg) throws IOException;
    Message receive() throws IOException;
}

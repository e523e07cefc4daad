// Stand-in for the Wireless Messaging API (JSR 120), which no package registry serves.
// The emulator opens no sms:// address, so Connector.open fails before this is reached
// and the caller's own failure path runs.
package javax.wireless.messaging;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    Message newMessage(String type);

    void send(Message message) throws java.io.IOException;
}

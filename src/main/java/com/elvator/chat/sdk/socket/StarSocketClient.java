package com.elvator.chat.sdk.socket;

import com.elvator.chat.sdk.http.Logger;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The chat's WebSocket client; SocketUtil subclasses it per connection. The base only logs: frames
 * are binary JSON, text frames are not used.
 */
public class StarSocketClient extends WebSocketClient {

    public StarSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Logger.d("socket onOpen:" + getURI());
    }

    @Override
    public void onMessage(String message) {
        Logger.d("socket text frame ignored");
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        Logger.d("socket frame:" + bytes.remaining() + " bytes");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Logger.d("socket onClose:" + code);
    }

    @Override
    public void onError(Exception ex) {
        Logger.d("socket onError:" + ex);
    }
}

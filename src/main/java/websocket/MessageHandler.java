/*
 * Handles one JSON message in the context of its WebSocket connection.
 */
package websocket;

import org.json.JSONObject;

// 消息处理接口
public interface MessageHandler {
    void handle(WebSocketConnection conn, JSONObject message);
}

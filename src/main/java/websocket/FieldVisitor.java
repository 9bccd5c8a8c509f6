/*
 * Visitor interface that receives a protocol Message.Payload on each visit call.
 */
package websocket;

import protocol.Message;

public interface FieldVisitor {
    void visit(Message.Payload payload);
}

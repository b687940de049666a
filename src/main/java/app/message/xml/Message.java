/*
 * Holds the sender, content and timestamp of a message. Each subclass defines writeTo, which
 * writes its own XML element to the serializer it is given.
 */
package app.message.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/** A message for the watch, written as one XML body element by its kind. */
public abstract class Message {
    private String sender;
    private String content;
    private long timestamp;

    /**
     * Exceptions from the serializer pass through to the caller.
     */
    public abstract void writeTo(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException;

    public String getSender() { return sender; }
    public void setSender(String sender) { this.sender = sender; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}

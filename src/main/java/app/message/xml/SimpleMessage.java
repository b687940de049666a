/*
 * Models a plain message with a sender, an optional number, content and a timestamp, and turns it
 * into a body XML element or a bracketed debug string. Sender, content and timestamp come from the
 * Message base class. writeTo reads the version from the SdkConfig singleton. From 340 upward it
 * wraps the content in a one-page structure; below that it writes the content as a plain element.
 */
package app.message.xml;

import brirevo.common.util.strings.StringUtils;

import wearable.ble.SdkConfig;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * 普通消息定义
 */
public class SimpleMessage extends Message {

    /**
     * 号码
     */
    private String number = null;

    /**
     * Any non-null value is written, even an empty string, so only null means absent here.
     */
    @Override
    public void writeTo(XmlSerializer aserializer) throws IllegalArgumentException, IllegalStateException, IOException {
        aserializer.startTag(null, "body");

        if (null != this.getSender()) {
            aserializer.startTag(null, "sender");
            aserializer.text(this.getSender());
            aserializer.endTag(null, "sender");
        }

        if (null != this.getNumber()) {
            aserializer.startTag(null, "number");
            aserializer.text(this.getNumber());
            aserializer.endTag(null, "number");
        }

        if (null != this.getContent()) {
            // The version is read only when there is content to write, since it affects nothing
            // else.
            boolean isCurrentVersion = SdkConfig.getInstance().getVersion() >= 340;
            if (isCurrentVersion) {
                aserializer.startTag(null, "page_num");
                aserializer.text("1");
                aserializer.endTag(null, "page_num");

                aserializer.startTag(null, "page");
                // The single page always carries index "1", and page_num is fixed at 1.
                aserializer.attribute("", "index", "1");

                aserializer.startTag(null, "content");
                aserializer.cdsect(this.getContent());
                aserializer.endTag(null, "content");

                aserializer.endTag(null, "page");

            } else {
                // The older layout writes escaped text instead of CDATA.
                aserializer.startTag(null, "content");
                aserializer.text(this.getContent());
                aserializer.endTag(null, "content");
            }
        }

        if (0 != this.getTimestamp()) {
            aserializer.startTag(null, "timestamp");
            aserializer.text(String.valueOf(this.getTimestamp()));
            aserializer.endTag(null, "timestamp");
        }

        aserializer.endTag(null, "body");
    }

    /**
     * 获取号码
     *
     * @return number 号码
     */
    public String getNumber() {
        return number;
    }

    /**
     * 设置号码
     *
     * @param number 号码
     */
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Always gives four comma-separated slots, leaving a slot empty for null sender, number or
     * content or a zero timestamp, e.g. "[Ann, , hi, ]".
     */
    @Override
    public String toString() {
        StringBuilder builder = StringUtils.newStringBuilder("[");
        if (null != this.getSender()) {
            builder.append(this.getSender());
        }
        builder.append(", ");
        if (null != this.getNumber()) {
            builder.append(this.getNumber());
        }
        builder.append(", ");
        if (null != this.getContent()) {
            builder.append(this.getContent());
        }
        builder.append(", ");
        if (0 != this.getTimestamp()) {
            builder.append(String.valueOf(this.getTimestamp()));
        }
        builder.append("]");
        return builder.toString();
    }
}

/*
 * Models a structured notification made of pages or a single title and content, plus actions, a
 * group id and a result, and turns it into a body XML element or a bracketed debug string. Callers
 * fill it through the setters and through addPage and addAction, which create their lists on first
 * use, and then call writeTo with a serializer. Both writeTo and toString read the version from
 * the shared SdkConfig singleton. At 340 or more, with pages present, the per-page layout replaces
 * the single title and content. Sender, content and timestamp come from the Message base class.
 */
package app.message.xml;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import brirevo.common.util.strings.StringUtils;

import wearable.ble.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * 结构消息定义
 */
public class RichMessage extends Message {

    /**
     * One selectable action: its id and name are written as separate action_id and action_name
     * elements by writeTo.
     */
    public static class Action {
        // 操作Id
        private String id;
        // 操作名称
        private String name;

        public Action(String id, String name) {
            super();
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One page of the paged layout; writeTo emits an empty title or content as no element at all.
     */
    public static class Page {
        private String title;
        private String content;

        public Page(String title, String content) {
            this.title = title;
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Stays null until the first addPage, so getPages returning null selects the older title and
     * content layout in writeTo.
     */
    private ArrayList<RichMessage.Page> pages;
    /**
     * Holds Base64 JPEG text set by setImage, or null when none was set.
     */
    private String image = null;
    private String title = "";
    private String result;
    private String summary = "";

    private String appId = "";

    private String groupId;

    /**
     * Stays null until the first addAction; while null, writeTo writes no action_num element.
     */
    private ArrayList<Action> actions;

    /**
     * Writes sender, appId, the paged or flat body, timestamp, actions, group_id and result in
     * that fixed order inside one body element. Null or empty optional values produce no element.
     * Titles, contents and the group id go out as CDATA, while the other values are text that the
     * serializer escapes.
     */
    @Override
    public void writeTo(XmlSerializer aserializer) throws IllegalArgumentException, IllegalStateException, IOException {
        aserializer.startTag(null, "body");

        if (null != getSender()) {
            aserializer.startTag(null, "sender");
            aserializer.text(getSender());
            aserializer.endTag(null, "sender");
        }

        if (!TextUtils.isEmpty(getAppId())) {
            aserializer.startTag(null, "appId");
            aserializer.text(getAppId());
            aserializer.endTag(null, "appId");
        }

        // The branch depends on this version and on pages being non-null, so an SDK below 340
        // falls back to title and content even when pages were added.
        boolean isCurrentVersion = SdkConfig.getInstance().getVersion() >= 340;
        if (isCurrentVersion && getPages() != null) {
            // 版本3.4.0以上的消息结构
            aserializer.startTag(null, "page_num");
            // An empty but non-null list still writes page_num 0 and no page elements.
            aserializer.text(String.valueOf(getPages().size()));
            aserializer.endTag(null, "page_num");
            for (int i = 0; i < getPages().size(); i++) {
                RichMessage.Page page = getPages().get(i);
                aserializer.startTag(null, "page");

                // Index is zero-based: for three pages the attribute values are 0, 1 and 2.
                aserializer.attribute("", "index", String.valueOf(i));

                if (!TextUtils.isEmpty(page.getTitle())) {
                    aserializer.startTag(null, "title");
                    aserializer.cdsect(page.getTitle());
                    aserializer.endTag(null, "title");
                }

                if (!TextUtils.isEmpty(page.getContent())) {
                    aserializer.startTag(null, "content");
                    aserializer.cdsect(page.getContent());
                    aserializer.endTag(null, "content");
                }

                aserializer.endTag(null, "page");
            }

        } else {
            // The flat layout uses the message-level title and the base class content, not any
            // page.
            if (!TextUtils.isEmpty(getTitle())) {
                aserializer.startTag(null, "title");
                aserializer.cdsect(getTitle());
                aserializer.endTag(null, "title");
            }

            if (!TextUtils.isEmpty(getContent())) {
                aserializer.startTag(null, "content");
                aserializer.cdsect(getContent());
                aserializer.endTag(null, "content");
            }
        }

        // A timestamp of 0 is treated as unset and omitted.
        if (0 != getTimestamp()) {
            aserializer.startTag(null, "timestamp");
            aserializer.text(String.valueOf(getTimestamp()));
            aserializer.endTag(null, "timestamp");
        }

        // Actions are written flat, with no wrapper per action, so a reader pairs ids and names by
        // order. For actions (a, Open) and (b, empty name) the output is action_num 2, action_id
        // a, action_name Open, action_id b.
        if (null != getActions()) {
            aserializer.startTag(null, "action_num");
            aserializer.text(String.valueOf(getActions().size()));
            aserializer.endTag(null, "action_num");
            for (int i = 0; i < getActions().size(); i++) {
                Action action = getActions().get(i);
                if (!TextUtils.isEmpty(action.getId())) {
                    aserializer.startTag(null, "action_id");
                    aserializer.text(action.getId());
                    aserializer.endTag(null, "action_id");
                }

                if (!TextUtils.isEmpty(action.getName())) {
                    aserializer.startTag(null, "action_name");
                    aserializer.text(action.getName());
                    aserializer.endTag(null, "action_name");
                }
            }
        }


        // Both null and empty group ids are skipped; the value goes out as CDATA.
        if (null != getGroupId() && !TextUtils.isEmpty(getGroupId())) {
            aserializer.startTag(null, "group_id");
            aserializer.cdsect(getGroupId());
            aserializer.endTag(null, "group_id");
        }

        if (!TextUtils.isEmpty(getResult())) {
            aserializer.startTag(null, "result");
            aserializer.text(getResult());
            aserializer.endTag(null, "result");
        }

        aserializer.endTag(null, "body");

    }

    /**
     * Duplicates and nulls are appended as given; a null action would fail later inside writeTo or
     * toString.
     */
    public void addAction(Action action) {
        if (actions == null) {
            actions = new ArrayList<Action>();
        }
        actions.add(action);
    }

    /**
     * Pages keep insertion order, which becomes their index in writeTo.
     */
    public void addPage(RichMessage.Page page) {
        if (pages == null) {
            pages = new ArrayList<RichMessage.Page>();
        }
        pages.add(page);
    }

    public ArrayList<Action> getActions() {
        return actions;

    }

    public String getAppId() {
        return appId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<RichMessage.Page> getPages() {
        return pages;
    }

    public String getResult() {
        return result;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }


    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Replaces any earlier image; a null bitmap throws before anything changes.
     */
    public void setImage(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG at quality 30 keeps the encoded string short at the cost of detail.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
        // Base64.DEFAULT inserts line breaks into the encoded text.
        this.image = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Builds a comma-separated summary in which a null value leaves an empty slot, so positions
     * stay stable. For sender Ann, no image and appId x, it begins "[Ann, , x".
     */
    @Override
    public String toString() {
        StringBuilder builder = StringUtils.newStringBuilder("[");
        if (null != getSender()) {
            builder.append(getSender());
        }

        builder.append(", ");
        if (null != getImage()) {
            builder.append(getImage());
        }

        builder.append(", ");
        if (null != getAppId()) {
            builder.append(getAppId());
        }

        boolean isCurrentVersion = SdkConfig.getInstance().getVersion() >= 340;
        // Uses the same version test as writeTo, so the string mirrors the layout that would be
        // serialized.
        if (isCurrentVersion && getPages() != null) {
            builder.append(", ");
            // 版本3.4.0以上的消息结构
            if (getPages().size() != 0) {
                builder.append(getPages().size());
            }
            for (int i = 0; i < getPages().size(); i++) {
                RichMessage.Page page = getPages().get(i);
                builder.append(", ");
                if (page.getTitle() != null) {
                    builder.append(page.getTitle());
                }
                builder.append(", ");
                if (page.getContent() != null) {
                    builder.append(page.getContent());
                }
            }

        } else {
            builder.append(", ");
            if (getTitle() != null) {
                builder.append(getTitle());
            }
            builder.append(", ");
            if (getContent() != null) {
                builder.append(getContent());
            }
        }

        builder.append(", ");
        if (getSummary() != null) {
            builder.append(getSummary());
        }

        builder.append(", ");
        // A zero timestamp leaves its slot empty, matching writeTo skipping it.
        if (0 != getTimestamp()) {
            builder.append(String.valueOf(getTimestamp()));
        }

        // Each action adds an id slot and a name slot after the count, keeping pairs aligned even
        // when one side is null.
        if (null != getActions()) {
            builder.append(", ");
            if (getActions().size() != 0) {
                builder.append(String.valueOf(getActions().size()));
            }
            for (int i = 0; i < getActions().size(); i++) {
                Action action = getActions().get(i);
                builder.append(", ");
                if (action.getId() != null) {
                    builder.append(action.getId());
                }
                builder.append(", ");
                if (action.getName() != null) {
                    builder.append(action.getName());
                }
            }
        }

        // Unlike other fields, the group id slot and its separator appear only when non-null.
        if (null != getGroupId()) {
            builder.append(", ");
            builder.append(getGroupId());
        }

        builder.append("]");
        return builder.toString();
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}

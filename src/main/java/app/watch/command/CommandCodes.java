/*
 * Byte constants serve as command codes and payload values in watch frames; CommandBuilder2 passes
 * the named CMD_ codes to FrameEncoder.encodeRequest as its first argument. Values are written in
 * hex and cast to byte, and several groups reuse the same numbers.
 */
package app.watch.command;

/**
 * 命令码
 */
public class CommandCodes {
    public static final byte CMD_1 = (byte) 0x01;
    public static final byte CMD_2 = (byte) 0x02;
    public static final byte CMD_3 = (byte) 0x03;
    public static final byte CMD_4 = (byte) 0x04;
    public static final byte CMD_5 = (byte) 0x05;
    public static final byte CMD_6 = (byte) 0x06;
    public static final byte CMD_7 = (byte) 0x07;
    public static final byte CMD_8 = (byte) 0x08;

    public static final byte CMD_11 = (byte) 0xb;
    /**
     * Constants here are not kept in numeric order, so check an existing value for a clash before
     * adding a new one.
     */
    public static final byte CMD_SET_LANGUAGE = (byte) 0x13;//设置语言

    public static final byte CMD_OXYGEN_MONITOR = (byte) 0x0c;//血氧自动监测参数
    public static final byte CMD_BLOOD_PRESSURE_PLAN = (byte) 0x0D;//血压计划
    /**
     * Marked deprecated, so any use of it draws a compiler warning.
     */
    @Deprecated
    public static final byte CMD_14_OLD = (byte) 0x0e;
    public static final byte CMD_15 = (byte) 0xf;
    public static final byte CMD_16 = (byte) 0x10;
    public static final byte CMD_17 = (byte) 0x11;
    /**
     * 0xAC exceeds the byte range, so the cast stores it as -84, and a comparison against the int
     * 0xAC will not match unless the byte is masked with 0xFF.
     */
    public static final byte CMD_NEG84 = (byte) 0xAC;
    public static final byte CMD_WEATHER = (byte) 0x14;//天气 推送
    public static final byte CMD_NEG82 = (byte) 0xAE;
    public static final byte CMD_NEG83 = (byte) 0xAD;
    public static final byte CMD_25 = (byte) 0x19;
    public static final byte CMD_RAW_FORWARD = (byte) 0x22;//透传方案
    public static final byte CMD_36 = (byte) 0x24;
    public static final byte CMD_MEASURE_CONTROL = (byte) 0x25;//测量开关控制
    public static final byte CMD_NOTIFICATION = (byte) 0x27;//消息推送
    public static final byte CMD_PHONE_CONTACT = (byte) 0x28;//电话号码
    public static final byte CMD_DATA_SIZE = (byte) 0x2A;//数据包大小

    /**
     * RAW_CMD_4 to RAW_CMD_8 equal CMD_4 to CMD_8 numerically, so a byte value alone cannot tell
     * which set it came from.
     */
    public static final byte RAW_CMD_4 = (byte) 0x04;
    public static final byte RAW_CMD_5 = (byte) 0x05;
    public static final byte RAW_CMD_6 = (byte) 0x6;
    public static final byte RAW_CMD_7 = (byte) 0x7;
    public static final byte RAW_CMD_8 = (byte) 0x8;

    /**
     * The OP_TYPE_ values 0 to 3 are plain bytes that match the optType byte parameters of
     * CommandBuilder2.buildPhoneCall and buildOpType.
     */
    public static final byte OP_TYPE_0 = (byte) 0x00;
    public static final byte OP_TYPE_1 = (byte) 0x01;
    public static final byte OP_TYPE_2 = (byte) 0x02;
    public static final byte OP_TYPE_3 = (byte) 0x03;
}

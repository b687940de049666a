/*
 * Plain mutable record of five public integer status fields.
 */
package device.state;

public class StatusFlags {
	/**
	 * 状态码
	 */
	public int code;
	public int status;
	public int type;
	public int length;//长度
	public int index;//序号
}

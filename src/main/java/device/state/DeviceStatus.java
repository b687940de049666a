/*
 * Plain holder pairing two StatusFlags records with a shared integer count.
 */
package device.state;

public class DeviceStatus {
	/**
	 * 第一个，状态码标志字段
	 */
	public StatusFlags first = new StatusFlags();
	/**
	 * 第二个，状态码标志字段
	 */
	public StatusFlags second = new StatusFlags();
	public int count;
}

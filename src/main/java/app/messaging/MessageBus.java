package app.messaging;

import com.goodix.ble.libcomx.event.Event;

/**
 * 消息总线接口，可以接收和发生事件消息。
 */
public interface MessageBus {
    //消息总线状态事件类型标识
    int STATE_EVENT_ID = -274142511;//处于打开关闭状态

    // 消息总线事件类型标识，含一个Object类型参数
    int TX_EVENT_ID  =  -274142510;//处理需要发送的数据事件
    int RX_EVENT_ID  =  -274142509;//接收数据事件

    /**
     * 查询总线是否处于打开状态
     * @return 总线是否处于打开状态
     */
    boolean isOpen();

    //总线事件监听
    Event<Boolean> getStateEvent();
    /**
     * The tail handler fires the Tx event when an Rx message reaches it, and the Rx event when a
     * Tx message returns to it.
     */
    Event<Object> getTxEvent();
    Event<Object> getRxEvent();

    /**
     * Post a message into this bus, starting from the tail handler.
     * @see MessageContext#post(MessageHandler,Object)
     * @param arg The message to be posted.
     */
    void post(Object arg);
}

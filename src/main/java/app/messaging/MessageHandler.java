package app.messaging;

/**
 * 消息路由处理接口。
 */
public interface MessageHandler {
    //消息总线关闭时，处理尚未完成的消息
    void onPrepareToClose2(MessageContext msgCtx);

    // 消息总线关闭事件，通信链将不再处理数据
    void onClose(Pipeline bus);

    //消息总线打开事件，事件处理通道已经打开
    void onOpen(Pipeline bus);

    //事件状态改变，通信链对象开启或关闭状态发生变更。
    void onStateChanged(Pipeline bus, boolean open);

    //当前处理设置已经变更
    void onEnabledChanged(Pipeline bus, boolean enable);

    //通行链中处理接受到数据发送的处理事件
    void onTxMessage(MessageContext msgCtx, Object msg);

    //通信链处理完成已接收数据
    void onTxBackwards(MessageContext msgCtx, Object msg, Object msg2);

    //处理需要提交到总线层的数据事件
    void onRxMessage(MessageContext msgCtx, Object msg);

    //提交数据已经处理完成
    void onRxBackwards(MessageContext msgCtx, Object msg, Object msg2);

    //异常事件处理
    void onError(MessageContext msgCtx, Throwable error);
}

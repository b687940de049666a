/*
 * Base handler for a MessageContext chain. It passes every Rx and Tx message on unchanged to the
 * next slot, and on the backwards pass it ends its own step with done so the context keeps
 * unwinding toward slot 0. Lifecycle callbacks do nothing, and onPrepareToClose2 throws, so a
 * handler that can still hold a message when the pipeline closes must override it.
 */
package app.messaging;

/**
 * 事件链处理中转功能。
 */
public class DefaultMessageHandler implements MessageHandler{
    @Override
    public void onPrepareToClose2(MessageContext msgCtx) {
        throw new RuntimeException("<" + this.getClass().getSimpleName() + "@" + this.hashCode() + "> Unable to handle remaining message in onPrepareToClose(). The message will be leaked: " + msgCtx);
    }

    @Override
    public void onTxBackwards(MessageContext msgCtx, Object msg, Object msg2) {
        msgCtx.done(this);
    }

    @Override
    public void onTxMessage(MessageContext msgCtx, Object msg) {
        msgCtx.post(this, msg);
    }

    @Override
    public void onRxBackwards(MessageContext msgCtx, Object msg, Object msg2) {
        msgCtx.done(this);
    }

    @Override
    public void onError(MessageContext msgCtx, Throwable error) {
        // Print the error and finish this handler's part of the message.
        error.printStackTrace();
        msgCtx.done(this);
    }

    @Override
    public void onRxMessage(MessageContext msgCtx, Object msg) {
        msgCtx.post(this, msg);
    }

    @Override
    public void onOpen(Pipeline bus) {}

    @Override
    public void onStateChanged(Pipeline bus, boolean open) {}

    @Override
    public void onEnabledChanged(Pipeline bus, boolean enable) {}

    @Override
    public void onClose(Pipeline bus) {}
}

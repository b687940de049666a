/*
 * Holds an ordered list of handlers and runs messages through them with pooled MessageContext
 * objects. send builds a Tx chain from the tail back toward the first handler, and receive builds
 * an Rx chain from the first handler to the tail, whose built-in handler raises the Rx and Tx
 * events. obtainContext moves a context into the active set, and MessageContext returns it through
 * recycleContext when complete. Closing takes two steps: prepareClose sets closing, then close
 * waits, unless forced, until no context is active, offers leftover messages to onPrepareToClose2
 * and calls onClose on every handler.
 */
package app.messaging;

import com.goodix.ble.libcomx.event.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.DebugUtils;

/**
 * 事件处理通信链管理类，在事件的发送和接收时作为事件处理的的一个数据通道，也可以是一系列处理顺序链，或数据变换链。
 */
public class Pipeline implements MessageBus {
    /**
     * Copy-on-write, so the notification loops iterate over a snapshot without holding the lock
     * while addHandler appends.
     */
    public CopyOnWriteArrayList<HandlerEntry> handlers = new CopyOnWriteArrayList<HandlerEntry>(); //事件处理链

    /**
     * Read and written under the instance lock; addHandler also uses it to reject a handler added
     * twice.
     */
    public HashMap<MessageHandler,HandlerEntry> entriesByHandler = new HashMap<MessageHandler,HandlerEntry>(); //处理器到其链节点的映射

    /**
     * Kept apart from handlers: reset appends it as the last Rx slot and puts it at slot 0 of a Tx
     * chain started from it.
     */
    public final DispatchingHandler tailHandler = new DispatchingHandler(); //尾端事件处理器

    // 表示当前通道处于打开状态或关闭状态。
    public boolean open            = false;
    public boolean closing         = false; //由 prepareClose() 置位，close() 仅在其为 true 时执行关闭处理
    public boolean pendingClose    = false; //关闭请求因仍有活动消息而被推迟

    // 当前通道的事件监视回调接口处理。
    private final Event<Boolean> stateEvent = new Event<Boolean>(this, MessageBus.STATE_EVENT_ID);
    private final Event<Object> rxEvent = new Event<Object>(this, MessageBus.RX_EVENT_ID);
    private final Event<Object> txEvent = new Event<Object>(this, MessageBus.TX_EVENT_ID);

    // 消息上下文缓存。
    private final ArrayList<MessageContext> idleContexts      = new ArrayList<>(64); //空闲事件处理器
    /**
     * Contexts handed out by obtainContext and not yet recycled; close(false) defers while this is
     * non-empty.
     */
    private final HashSet<MessageContext> activeContexts    = new HashSet<>(64); //活动状态事件处理器

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public Event<Boolean> getStateEvent() {
        return stateEvent;
    }

    @Override
    public Event<Object> getTxEvent() {
        return txEvent;
    }

    @Override
    public Event<Object> getRxEvent() {
        return rxEvent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void post(Object arg) {
        // Starting from the tail takes the message through the whole Tx chain, last handler first.
        send(tailHandler, arg);
    }

    public Pipeline addHandler(String name, MessageHandler handler){
        synchronized (this){
            // Duplicates are detected by handler instance only; two entries may share a name, and
            // findHandler then returns the first.
            if(entriesByHandler.containsKey(handler)){
                throw new IllegalArgumentException("The handler is already existed: " + name + "  " + handler);
            }

            HandlerEntry entry = new HandlerEntry();
            entry.name = name;
            entry.handler = handler;
            handlers.add(entry);
            entriesByHandler.put(handler, entry);
        }

        return this;
    }

    public Object getHandlerData(MessageHandler handler) {
        HandlerEntry entry;
        synchronized (this) {
            entry = entriesByHandler.get(handler);
        }
        if(entry != null)
            return entry.data;
        return null;
    }

    /**
     * Close operation will delay to stop until all Tx/Rx handled.
     * @param force if true, immediately close.
     */
    //所有事件处理完成，或强制关闭时，对仍未完成的消息调用onPrepareToClose2，并通知所有处理器关闭。
    public void close(boolean force){
        // A deferred close sets pendingClose, and drain calls close(false) again each time a
        // context completes while it is set, so closing proceeds when the last active message
        // finishes.
        if(!force){
            synchronized (this){
                if(!activeContexts.isEmpty()){
                    pendingClose = true; //当前处理执行状态不为空，设置为即将执行通道关闭
                    return; //如果存在事件需要处理，除非强制关闭，否则将不进入关闭通道处理
                }
            }
        }

        boolean doClose = false;
        ArrayList<MessageContext> remaining = null;
        synchronized (this){
            // Nothing closes without a prior prepareClose. Clearing closing here lets the close
            // body run once even if several completions retry it, and the active contexts are
            // copied so callbacks run outside the lock.
            if(closing) {
                doClose = true;
                closing = false;
                pendingClose = false;
                // Call onClose(...) for each handler even if the handler.onPrepareToClose(...) throws an error.
                final int count = activeContexts.size();
                if(count > 0) {
                    remaining = new ArrayList(count);
                    remaining.addAll(activeContexts);
                }
            }
        }

        if(doClose) {
            RuntimeException error = null;
            if(remaining != null) {
                System.out.println("## call onPrepareToClose(): " + DebugUtils.stackTrace(6));
                for(final MessageContext rem : remaining) {
                    System.out.println("  ----  onPrepareToClose(" + rem.getCurrentHandler().hashCode() + "): " + rem);
                    // Each leftover message not yet complete goes to its current handler. A
                    // failure is kept while the loop goes on, and the last one is rethrown after
                    // every onClose has run.
                    if(!rem.finished && !rem.complete) {
                        try {
                            rem.getCurrentHandler().onPrepareToClose2(rem);
                        } catch (Exception e) {
                            error = new RuntimeException("Error on process remaining message: " + rem.toString(), e);
                        }
                    }
                }
            }

            for(final HandlerEntry entry : handlers) {
                entry.handler.onClose(this);
            }

            if(error != null) {
                throw error;
            }
        }
    }

    public boolean isClosing(){
        return closing;
    }

    /**
     * Post a received message, starting at the given handler, along the Rx chain.
     *
     * @param handler The handler to start from.
     * @param arg The message to be posted.
     * @return The context of this message.
     */
    public MessageContext receive(MessageHandler handler, Object arg){
        // The starting handler's slot posts arg on its behalf, so its own onRxMessage is not
        // called for it. If every handler finishes synchronously, the returned context is already
        // back in the idle pool.
        MessageContext context = obtainContext(handler, false);
        context.post(handler, arg);
        return context;
    }

    /**
     * Post an outgoing message, starting at the given handler, along the Tx chain.
     *
     * @param handler The handler to send from, see {@link #receive(MessageHandler, Object)}.
     * @param arg The argument to be sent.
     * @return The context of this message. See {@link #receive}
     */
    public MessageContext send(MessageHandler handler, Object arg){
        // As with receive, the starting handler only passes arg on; with tailHandler the Tx chain
        // covers every handler whose enabled flag is false.
        MessageContext context = obtainContext(handler, true);
        context.post(handler, arg);
        return context;
    }

    /**
     * Linear scan in list order; returns null for a null or unknown name.
     */
    public MessageHandler findHandler(String name){
        if(name != null){
            for (HandlerEntry entry : handlers){
                if(name.equals(entry.name))
                    return entry.handler;
            }
        }

        return null;
    }

    /**
     * Collect all the active message contexts.
     *
     * @param output Receives the active contexts, may be null.
     * @return The count of active messages.
     */
    public synchronized int collectActive(List<MessageContext> output){
        if (output != null)
            output.addAll(activeContexts);
        return activeContexts.size();
    }

    public synchronized int pendingCount() {
        return activeContexts.size();
    }

    public MessageContext obtainContext(MessageHandler handler, boolean isTx){
        MessageContext context = null;

        synchronized (this){
            // recycleContext marks each pooled context finished, so the most recently recycled one
            // is taken. A popped context not marked finished is moved to the active set, and the
            // scan goes on.
            int index = idleContexts.size();
            while (index > 0){
                context = idleContexts.remove(--index);
                if(context.finished)
                    break;

                activeContexts.add(context);
            }

            if(context == null){
                context = new MessageContext(this);
            }

            // reset rebuilds the slot stack for the current handler list and direction. finished
            // must be cleared, or dispatch and done would ignore every call.
            context.reset(handler, isTx);
            context.finished = false;
            activeContexts.add(context);
        }

        return context;
    }

    public void prepareClose(){
        final boolean doPrepareClose;
        synchronized (this){
            // Only the first call after a close notifies handlers, and it does so through onOpen
            // on each one.
            if(closing == false){
                closing = true;
                doPrepareClose = true;
            } else {
                doPrepareClose = false;
            }
        }

        if(doPrepareClose){
            for(HandlerEntry entry : handlers) {
                entry.handler.onOpen(this);
            }
        }
    }

    /**
     * Not supported, always throws.
     *
     * @param msg Ignored.
     */
    @Deprecated
    public void postUnsupported(Object msg){
        throw new RuntimeException("Not implemented.");
    }

    public void recycleContext(MessageContext context){
        synchronized (this){
            // Marking it finished makes late post or done calls on this context return without
            // effect until it is handed out again.
            context.finished = true;
            activeContexts.remove(context);
            idleContexts.add(context);
        }
    }

    //设置处理器的 enabled 标志，发生变更时通知该处理器。
    public void setHandlerEnabled(MessageHandler handler, boolean enabled){
        HandlerEntry entry;
        synchronized (this) {
            entry = entriesByHandler.get(handler);
        }
        // Unknown handlers are ignored, and an unchanged value sends no callback. A handler whose
        // flag is true is left out of chains built afterwards, while contexts already built keep
        // their slots.
        if(entry != null && entry.enabled != enabled){
            entry.enabled = enabled;
            handler.onEnabledChanged(this, enabled);
        }
    }

    //管理通道的打开和关闭状态逻辑，只是对状态进行建立，完成事件接口通知，并不会执行打开或关闭功能。
    public void setOpen(boolean open){
        boolean doChanged = false;
        synchronized (this){
            // Handlers are notified outside the lock and only when the value changes.
            if(this.open != open){
                this.open = open;
                doChanged = true;
            }
        }

        if(doChanged) {
            for(HandlerEntry entry : handlers) {
                entry.handler.onStateChanged(this, open);
            }
        }
    }

    /**
     * A free per-entry slot that getHandlerData returns; unknown handlers are ignored here and
     * read back as null.
     */
    public void setHandlerData(MessageHandler handler, Object data) {
        HandlerEntry entry;
        synchronized (this) {
            entry = entriesByHandler.get(handler);
        }
        if(entry != null) {
            entry.data = data;
        }
    }

    /**
     * Tail handler placed at either end of a chain. In Rx it is the last slot: it raises the Tx
     * event with its message and calls done to start the unwind. In a Tx chain started from it,
     * its backwards callback raises the Rx event with its msg argument before finishing the
     * context.
     */
    public static class DispatchingHandler extends DefaultMessageHandler {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onTxBackwards(MessageContext msgCtx, Object msg, Object msg2){
            //触发Rx事件
            msgCtx.getPipeline().getRxEvent().postMessage(msg);
            //结束消息事件处理
            msgCtx.done(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onRxMessage(MessageContext msgCtx, Object msg) {
            msgCtx.getPipeline().getTxEvent().postMessage(msg);
            msgCtx.done(this);
        }
    }

    public static class HandlerEntry {
        public String name;
        public boolean enabled; //为 true 时该处理器不参与消息派发
        public Object data; //事件处理数据
        public MessageHandler handler; //实际事件处理
    }
    }

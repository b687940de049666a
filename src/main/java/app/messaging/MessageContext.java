/*
 * Carries one message through an ordered stack of handler slots that reset builds. Going forward,
 * each handler gets its slot's message and must post to move to the next slot, call done to turn
 * back, or pend to stop until it later calls post or done. After the last slot posts, or after any
 * done, the context runs backwards and calls each handler's backwards callback down to slot 0.
 * drain makes these calls, while post and done only move stackIndex and start drain when it is not
 * already running; once slot 0 finishes, the context is complete and goes back to its Pipeline's
 * pool.
 */
package app.messaging;

import java.util.HashMap;

/**
 * 事件派发处理与转发管理。
 */
public class MessageContext {
    /**
     * Per-handler record for one message: what the handler received, what it passed on
     * (backwardMessage), its private state and int, and flags for whether it posted, pended,
     * skipped or finished.
     */
    public static class HandlerSlot {
        public Object state;//处理信息
        public int intValue;
        public boolean posted;
        public boolean pending;
        public boolean pendingInBackwards;
        public boolean skipped;
        public boolean finished;
        public long timestamp = 0;
        public String tag;
        public MessageHandler handler;//事件处理
        public Object message;//接受的消息
        public Object backwardMessage;//事件处理后的返回值

        public void reset() {
            posted = false;
            finished = false;
            pending = false;
            pendingInBackwards = false;
            skipped = false;
            state = null;
            intValue = 0;

            backwardMessage = null;
            message = null;

            tag = null;
            handler = null;
        }
    }

    private final Pipeline pipeline;//事件处理串联

    /**
     * True while the context sits in the pipeline's idle pool. recycleContext sets it and
     * obtainContext clears it, and dispatch and done return at once while it is set.
     */
    public boolean finished = false;//是否完成状态
    private final HandlerSlot[] stack;//事件处理数组

    private int stackSize;//当前事件处理器个数
    private int stackIndex;//当前事件处理器索引

    public boolean backwards = false;//是否开始进行回传

    public boolean complete = false;//完成转发，结束事件处理流程
    public boolean dispatching = false;//是否处于事件派发状态
    private boolean isTx;//是否按照Tx形式进行事件处理

    public MessageContext(Pipeline bus) {
        this.pipeline = bus;
        //每个处理器一个位置，另加尾端处理器
        stack = new HandlerSlot[bus.handlers.size() + 1];
        int count = stack.length;
        for(int i = 0; i < count; i++) {
            stack[i] = new HandlerSlot();
        }

        stackSize = 0;
        stackIndex = 0;
    }

    /**
     * Created on first set and dropped by reset, so values do not carry over to the next message
     * that reuses this context.
     */
    public HashMap<Object, Object> attributes = null;

    /**
     * Set an attribute of this message.
     *
     * @return Previous value of the key, or null.
     */
    public synchronized Object setAttribute(Object key, Object value) {
        if(attributes == null)
            attributes = new HashMap<>();

        return attributes.put(key, value);
    }

    public synchronized Object getAttribute(Object key) {
        return attributes != null ? attributes.get(key) : null;
    }

    /**
     * Only the handler of the slot at stackIndex may post; a call from any other handler is
     * ignored, and a second post from the same slot throws. Posting from the last slot turns the
     * context backwards through done instead of advancing.
     */
    private void dispatch(MessageHandler posterArg, Object msg, boolean byHead){
        if (finished)
            return;

        synchronized (this) {
            //已进入回传状态时不能再继续派发
            if (backwards)
                throw new RuntimeException("In state of backwards, failed to deliver message.");

            HandlerSlot stackItem = stack[stackIndex];
            if (stackItem.handler != posterArg)
                return;
            if (stackItem.posted)
                throw new RuntimeException("the handler has already posted the message: " + stackItem.tag + "  @  " + this);

            if (byHead)
                msg = stackItem.message;

            stackItem.backwardMessage = msg;
            stackItem.posted = true;
            stackItem.skipped = byHead;

            if (stackIndex + 1 < stackSize) {
                stackIndex++;
                stack[stackIndex].message = msg;
            } else {
                done(posterArg);
            }

            // When called from inside a handler that drain is running, returning here lets the
            // running loop pick up the new slot instead of recursing.
            if(this.dispatching)
                return;

            drain();
        }
    }

    /**
     * Runs handlers from stackIndex until the context is complete or a slot pends. After a forward
     * call the slot must have posted, finished or pended, or an exception is raised.
     */
    public void drain(){
        this.dispatching = true;

        while(!complete) {
            HandlerSlot ctx = stack[stackIndex];
            MessageHandler current = ctx.handler;
            Object message = ctx.message;
            Object backMessage = null;

            if(backwards) {
                backMessage = ctx.backwardMessage;

                if(!ctx.skipped) {
                    try {
                        if(isTx)
                            current.onTxBackwards(this, message, backMessage);
                        else
                            current.onRxBackwards(this, message, backMessage);
                    }catch (Throwable e){
                        // Errors go to the same handler's onError; in DefaultMessageHandler that
                        // finishes the slot, so the unwind can continue.
                        current.onError(this, e);
                    }
                }else{
                    done(current);
                }

                if (ctx.pendingInBackwards) {
                    break;
                }
            }else{
                try {
                    if(isTx)
                        current.onTxMessage(this, message);
                    else
                        current.onRxMessage(this, message);
                }catch (Throwable e){
                    current.onError(this, e);
                }
            }

            if(ctx.finished) {
                // the handler finished, go on with the next slot
            }else if(ctx.posted) {
                // the handler posted, go on with the next slot
            }else{
                // 上游事件处理未传递至下游，抛出下游处理异常事件。
                if(!ctx.pending) {
                    throw new RuntimeException("The handler did NOT handle the message by calling msgCtx.post() or  msgCtx.pend() or msgCtx.done(): " + "<" + ctx.tag + "@" + current.hashCode() + ">  " + this + "  #" + Thread.currentThread().getId());
                }

                // A pending slot leaves the loop with dispatching cleared, so its later post or
                // done restarts drain on the thread that makes the call.
                break;
            }
        }
        this.dispatching = false;

        // The context is recycled before a deferred close is retried, so close(false) sees one
        // fewer active context.
        if(complete) {
            pipeline.recycleContext(this);

            if(pipeline.pendingClose) {
                pipeline.close(false);
            }
        }
    }

    /**
     * Ignored unless handler owns the current slot and has not finished. The first done switches
     * the context to backwards for good, and done at slot 0 sets complete. With three slots, done
     * from slot 2 moves stackIndex to 1, and drain then calls slot 1's backwards callback.
     */
    public void done(MessageHandler handler) {
        if (finished)
            return;

        synchronized (this) {
            HandlerSlot ctx = stack[stackIndex];
            if (ctx.handler != handler)
                return;
            if (ctx.finished)
                return;

            if (!backwards)
                backwards = true;

            ctx.finished = true;

            if (stackIndex > 0)
                stackIndex--;
            else
                complete = true;

            if(this.dispatching)
                return;

            drain();
        }
    }

    public Pipeline getPipeline() {
        return pipeline;
    }

    public synchronized MessageHandler getCurrentHandler() {
        HandlerSlot s = stack[stackIndex];
        return s.handler;
    }

    public Object getCurrentMessage() {
        Object msg = null;
        if(stackIndex < stackSize && stackIndex >= 0) {
            msg = stack[stackIndex].message;
        }

        return msg;
    }

    public Object getBackwardMessage() {
        Object msg = null;
        if(stackIndex < stackSize && stackIndex >= 0) {
            msg = stack[stackIndex].backwardMessage;
        }

        return msg;
    }

    /**
     * The state and int values belong to the current slot and are cleared by reset; a handler that
     * is not current gets null or 0.
     */
    public Object getHandlerState(MessageHandler handler) {
        synchronized (this) {
            HandlerSlot stackItem = stack[stackIndex];
            if (stackItem.handler == handler)
                return stackItem.state;
            else
                return null;
        }
    }

    public int getHandlerInt(MessageHandler handler) {
        synchronized (this) {
            HandlerSlot stackItem = stack[stackIndex];
            if (stackItem.handler == handler)
                return stackItem.intValue;
            else
                return 0;
        }
    }

    //handler 是否为当前处理器
    public boolean isCurrent(MessageHandler handler) {
        synchronized (this) {
            return stack[stackIndex].handler == handler;
        }
    }

    /**
     * Marks the current slot as waiting, using the forward or backwards flag by direction, so
     * drain stops after the handler returns instead of throwing.
     */
    public void pend(MessageHandler handler) {
        synchronized (this) {
            HandlerSlot s = stack[stackIndex];
            if (s.handler != handler)
                return;

            if (s.finished) {
                throw new RuntimeException("the handler has already finished: " + s.tag + "  @  " + this);
            }

            if(backwards) {
                s.pendingInBackwards = true;
            }else{
                s.pending = true;
            }
        }
    }

    /**
     * Send to next handler.<p><b>NOTICE:</b>
     * If no dispatching is running, the message is dispatched at once within the current thread.<br/>
     * If THE HANDLER did not call post/done/pend in the method on{Rx,Tx}Message(), an error will be thrown.
     *
     * @param posterArg Must be the current message handler {@link #getCurrentHandler()}
     * @param msg The message for the next handler.
     */
    public void post(MessageHandler posterArg, Object msg){
        dispatch(posterArg, msg, false);
    }

    public void reset(MessageHandler tagHandler, boolean isTx) {
        int depth = pipeline.handlers.size();
        // The stack length is fixed at construction, so a context whose stack is shorter than the
        // current handler count is rejected.
        if(stack.length < depth){
            throw new RuntimeException("handlerStack.length < " + depth);
        }

        int index = 0;
        for(HandlerSlot slot : stack){
            slot.reset();

        }

        // Tx runs from the tail end toward the first handler, and only entries whose enabled flag
        // is false are placed. If tagHandler is the tail, it takes slot 0 and all such handlers
        // follow in reverse order; otherwise entries before tagHandler in that reverse order are
        // skipped and the chain starts at it.
        if(isTx) {
            if(pipeline.tailHandler == tagHandler){
                stack[index].handler = tagHandler;
                stack[index].tag = "__tail__";
                index++;
            }

            boolean found = pipeline.tailHandler == tagHandler;
            for (int i = pipeline.handlers.size() - 1; i >= 0; i--){
                Pipeline.HandlerEntry entry = pipeline.handlers.get(i);
                if(!entry.enabled){
                    if(found == false){
                        if(entry.handler != tagHandler){
                            continue;
                        }
                        found = true;
                    }

                    stack[index].handler = entry.handler;
                    stack[index].tag = entry.name;
                    index++;
                }
            }
        }else{
            // Rx runs from the first handler toward the tail, skipping entries before tagHandler
            // and ending with the tail slot.
            boolean found = false;
            for(Pipeline.HandlerEntry entry : pipeline.handlers){
                if(!entry.enabled){
                    if(found == false){
                        if(entry.handler != tagHandler){
                            continue;
                        }
                        found = true;
                    }
                    stack[index].handler = entry.handler;
                    stack[index].tag = entry.name;
                    index++;
                }
            }

            stack[index].handler = pipeline.tailHandler;
            stack[index].tag = "__tail__";
            index++;
        }

        stackSize = index;
        stackIndex = 0;

        this.isTx = isTx;
        backwards = false;
        complete = false;
        attributes = null;
    }

    public boolean setHandlerState(MessageHandler handler, Object state) {
        synchronized (this) {
            HandlerSlot stackItem = stack[stackIndex];
            if (stackItem.handler == handler) {
                stackItem.state = state;
                return true;
            } else
                return false;
        }
    }

    public boolean setHandlerInt(MessageHandler handler, int value) {
        synchronized (this) {
            HandlerSlot stackItem = stack[stackIndex];
            if (stackItem.handler == handler) {
                stackItem.intValue = value;
                return true;
            } else
                return false;
        }
    }

    /**
     * Lets the current handler pass its incoming message on unchanged without receiving a
     * backwards callback of its own.
     */
    public void postBackwards(MessageHandler posterArg) {
        dispatch(posterArg, null, true);
    }

    @Override
    public String toString(){
        // Debug dump of direction, stackIndex, phase flags and then every slot, unused ones
        // included, such as "Tx[1]<backwards>@h: [0]<__tail__@h>{-posted-}, ".
        StringBuilder buffer = new StringBuilder(1024);

        buffer.append(this.isTx ? "Tx[" : "Rx[");
        buffer.append(stackIndex);
        buffer.append("]");

        if(this.backwards)
            buffer.append("<backwards>");
        if(this.complete)
            buffer.append("<Complete>");
        buffer.append("@").append(this.hashCode()).append(": ");

        int index = 0;
        for(HandlerSlot item : stack){
            buffer.append("[").append(index++).append("]");
            buffer.append("<").append(item.tag).append("@").append(item.handler != null ? item.handler.hashCode() : 0).append(">");
            buffer.append("{-");

            if(item.pending)
                buffer.append("pending-");
            if(item.posted)
                buffer.append("posted-");

            if(item.skipped)
                buffer.append("skipped-");

            if(item.pendingInBackwards)
                buffer.append("pendingInBackwards-");

            if(item.finished)
                buffer.append("finished-");

            buffer.append("}, ");
        }

        return buffer.toString();
    }
    }

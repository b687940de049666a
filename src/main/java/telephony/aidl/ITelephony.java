/*
 * Binder interface with one call, endCall, laid out like an AIDL-generated stub under the system
 * telephony service's descriptor. asInterface turns an IBinder into an ITelephony: a same-process
 * object is returned directly, and otherwise a proxy wraps it. The proxy marshals endCall into a
 * transaction and reads an int back as the boolean. The stub's onTransact does the reverse on the
 * receiving side and calls the subclass's endCall. A static default implementation, kept on the
 * proxy class, can be set once and is used when a transaction is not handled.
 */
package telephony.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Description: 电话Service
 */
public interface ITelephony extends android.os.IInterface {

    boolean endCall() throws android.os.RemoteException;

    abstract class ITelephonyStub extends android.os.Binder implements ITelephony
    {
        private static final java.lang.String DESCRIPTOR = "com.android.internal.telephony.ITelephony";

        public ITelephonyStub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.android.internal.telephony.ITelephony interface,
         * generating a proxy if needed.
         */
        public static ITelephony asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // queryLocalInterface returns the local object only when the binder lives in this
            // process and was attached under the same descriptor.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof ITelephony))) {
                return ((ITelephony)iin);
            }
            return new ITelephonyStubProxy(obj);
        }

        @Override public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * The endCall reply is a no-exception header followed by 1 or 0, which the proxy's
         * readException and readInt consume in that order.
         */
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
          switch (code) {
              case INTERFACE_TRANSACTION: {
                  reply.writeString(DESCRIPTOR);
                  return true;
              }
              case TRANSACTION_endCall: {
                  data.enforceInterface(DESCRIPTOR);
                  boolean result = endCall();
                  reply.writeNoException();
                  reply.writeInt(result ? 1 : 0);
                  return true;
              }
              default: {
                  return super.onTransact(code, data, reply, flags);
              }
          }
        }

        public static final int TRANSACTION_endCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public static ITelephony getDefaultImpl() {
            return ITelephonyStubProxy.sDefaultImpl;
        }

        /**
         * Once a non-null implementation is set, any further call throws. Passing null sets
         * nothing and returns false.
         */
        public static boolean setDefaultImpl2(ITelephony impl) {
            if (ITelephonyStubProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                ITelephonyStubProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static class ITelephonyStubProxy implements ITelephony
        {

            private android.os.IBinder mRemote;

            public ITelephonyStubProxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override public boolean endCall() throws android.os.RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_endCall, _data, _reply, 0);
                    // transact returns false when the remote did not handle the code. Only then,
                    // and only when a default is set, is the default used instead of reading the
                    // reply.
                    if (!_status && getDefaultImpl() != null) {
                        // transact 失败时交给默认实现处理
                        return getDefaultImpl().endCall();
                    }
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    // Both parcels come from the pool, so they are recycled in finally even when
                    // the remote call throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public static ITelephony sDefaultImpl;
        }
    }

    /**
     * Fallback that ends nothing, reports false, and has no binder.
     */
    class ITelephonyDefaultImpl implements ITelephony {

        @Override
        public boolean endCall() throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}

/*
 * Binder interface of the qiip verify tool's service (package com.telmeza.verify.arm), in the form
 * the aidl tool generates for:
 *   interface IQArmService { int executeArm(String aid); }
 * ArmManager binds to it with the action IQArmService.class.getName().
 */
package com.telmeza.verify.arm.aidl;

public interface IQArmService extends android.os.IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.telmeza.verify.arm.aidl.IQArmService
	{
		private static final java.lang.String DESCRIPTOR = "com.telmeza.verify.arm.aidl.IQArmService";
		/** Construct the stub and attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}
		/**
		 * Cast an IBinder object into an IQArmService interface, generating a proxy if needed.
		 */
		public static com.telmeza.verify.arm.aidl.IQArmService asInterface(android.os.IBinder obj)
		{
			if ((obj==null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin!=null)&&(iin instanceof com.telmeza.verify.arm.aidl.IQArmService))) {
				return ((com.telmeza.verify.arm.aidl.IQArmService)iin);
			}
			return new com.telmeza.verify.arm.aidl.IQArmService.Stub.Proxy(obj);
		}
		@Override public android.os.IBinder asBinder()
		{
			return this;
		}
		@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
		{
			java.lang.String descriptor = DESCRIPTOR;
			switch (code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(descriptor);
					return true;
				}
				case TRANSACTION_executeArm:
				{
					data.enforceInterface(descriptor);
					java.lang.String _arg0;
					_arg0 = data.readString();
					int _result = this.executeArm(_arg0);
					reply.writeNoException();
					reply.writeInt(_result);
					return true;
				}
				default:
				{
					return super.onTransact(code, data, reply, flags);
				}
			}
		}
		private static class Proxy implements com.telmeza.verify.arm.aidl.IQArmService
		{
			private android.os.IBinder mRemote;
			Proxy(android.os.IBinder remote)
			{
				mRemote = remote;
			}
			@Override public android.os.IBinder asBinder()
			{
				return mRemote;
			}
			public java.lang.String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}
			@Override public int executeArm(java.lang.String aid) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(aid);
					mRemote.transact(Stub.TRANSACTION_executeArm, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
		static final int TRANSACTION_executeArm = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}
	/** Runs the licence check for the masked challenge; 1 means licensed. */
	public int executeArm(java.lang.String aid) throws android.os.RemoteException;
}

/*
 * Client-side binding for a remote service that returns a device identifier string over Binder
 * IPC. A caller passes the service's IBinder to asInterface, which returns the local object when
 * the binder lives in the same process and otherwise wraps it in a Proxy. The Proxy turns each
 * getDeviceId call into one transaction.
 */
package app.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdService extends IInterface {
    String getDeviceId() throws RemoteException;

    abstract class DeviceIdServiceStub extends Binder implements DeviceIdService {
        public static DeviceIdService asInterface(IBinder o) {
            if (o == null) {
                return null;
            }
            // queryLocalInterface returns non-null only for a binder created in this process under
            // this descriptor, so that case needs no Parcel round trip.
            IInterface iInterface = o.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            if (iInterface != null && iInterface instanceof DeviceIdService) {
                return (DeviceIdService)iInterface;
            }
            return new Proxy(o);
        }

        public static class Proxy implements DeviceIdService {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must match the descriptor the remote side checks; transaction code
                    // 1 below selects getDeviceId.
                    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply before the
                    // string is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}

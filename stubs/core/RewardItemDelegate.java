// Stand-in for the Mobile Ads SDK's internal reward item interface (not served): its amount, which
// may fail with RemoteException as the SDK's remote call does.
package core;

import android.os.RemoteException;

public interface RewardItemDelegate {
    int getAmount() throws RemoteException;
}

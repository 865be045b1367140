/*
 * Copies the policy_violations string from an event map into the owning RequestState. It does this
 * only while the POLICY_VIOLATIONS_FLAG entry in the client registry's flags is true.
 */
package app.core;

import android.text.TextUtils;

import app.client.ClientRegistry;

import java.util.HashMap;

/** Records the policy violations reported in an event. */
public final class PolicyViolationListener implements EventMapHandler {
    /**
     * The owner.
     */
    public final RequestState owner;

    @Override
    public final void handleEvent(HashMap v) {
        if (((Boolean) ClientRegistry.instance.flags.get(Flags.POLICY_VIOLATIONS_FLAG)).booleanValue()) {
            String policyViolations = (String) v.get("policy_violations");
            // Null or empty strings leave any earlier value in place.
            if (!TextUtils.isEmpty(policyViolations)) {
                // Writing under the owner's monitor lets readers that synchronize on the same
                // RequestState see the new value.
                synchronized (this.owner) {
                    this.owner.policyViolations = policyViolations;
                }
            }
        }
    }

    public PolicyViolationListener(RequestState owner) {
        this.owner = owner;
    }
}

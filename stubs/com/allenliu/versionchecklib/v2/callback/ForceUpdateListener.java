// Stand-in for AllenVersionChecker's ForceUpdateListener: called when a forced update is refused.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}

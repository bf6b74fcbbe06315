// Stand-in for AllenVersionChecker's OnCancelListener: called when an optional update is refused.
package com.allenliu.versionchecklib.v2.callback;

public interface OnCancelListener {
    void onCancel();
}

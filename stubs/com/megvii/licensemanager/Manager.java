// Stand-in for Megvii's licence server client: the licence server always refuses, so no licence
// is ever stored.
package com.megvii.licensemanager;

import android.content.Context;
import android.util.Log;

public class Manager {
    public Manager(Context context) {
    }

    public void registerLicenseManager(ILicenseManager licenseManager) {
    }

    public boolean takeLicenseFromNetwork(String context) {
        Log.i("Manager", "licence refused");
        return false;
    }
}

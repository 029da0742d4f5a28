// Stand-in for Megvii's ID-card licence manager: no licence is ever cached (the licence server
// stand-in refuses), so checkCachedLicense is always 0.
package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class IDCardQualityLicenseManager implements ILicenseManager {
    public IDCardQualityLicenseManager(Context context) {
    }

    @Override
    public long checkCachedLicense() {
        return 0;
    }

    @Override
    public String getContext(String uuid) {
        return uuid;
    }
}

// Stand-in for Megvii's licence manager interface.
package com.megvii.licensemanager;

public interface ILicenseManager {
    long checkCachedLicense();

    String getContext(String uuid);
}

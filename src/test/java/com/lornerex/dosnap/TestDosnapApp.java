package com.lornerex.dosnap;

import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric (picked up by name for DosnapApp): a device sets
 * ApplicationInfo.nativeLibraryDir for SoLoader, Robolectric does not, so SoLoader runs in test mode.
 */
public class TestDosnapApp extends DosnapApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}

/*
 * The order inside onCreate matters. Test mode must be on before DosnapApp's setup loads anything
 * through SoLoader. Fresco must be shut down before it can be initialized a second time with the
 * Java-memory pipeline.
 */
package com.lornerex.dosnap;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric (picked up by name for DosnapApp): a device sets
 * ApplicationInfo.nativeLibraryDir for SoLoader, Robolectric does not, so SoLoader runs in test mode.
 * Fresco's default pools keep pictures in native memory through a library that a device ships and
 * the JVM lacks, so once DosnapApp has set Fresco up as a device needs it, it is set up again on
 * Java memory with native code off, and the pictures draw in native graphics.
 */
public class TestDosnapApp extends DosnapApp {
    @Override
    public void onCreate() {
        // This must come before super.onCreate(), which is where DosnapApp's own setup runs.
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }
}

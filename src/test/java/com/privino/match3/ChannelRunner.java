package com.privino.match3;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Runs the app packaged for a channel: the manifest's WS_CHANNEL_ID is what a channel build sets
 * (default: the manifest's own, xiaomi). Each channel runs in its own sandbox, as its own app
 * process would; the platform server stand-in is one, shared by all.
 */
public class ChannelRunner extends RobolectricTestRunner {

    /** The channel a test class runs on; the start command takes -Dchannel=... */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Channel {
        String value();
    }

    public ChannelRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    private String channel() {
        Channel c = getTestClass().getJavaClass().getAnnotation(Channel.class);
        return c != null ? c.value() : System.getProperty("channel", "xiaomi");
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        // a copy: Robolectric hands every runner the same Properties object
        Properties properties = new Properties();
        properties.putAll(super.getBuildSystemApiProperties());
        String manifestPath = properties.getProperty("android_merged_manifest");
        String channel = channel();
        try {
            String manifest = new String(Files.readAllBytes(new File(manifestPath).toPath()), StandardCharsets.UTF_8);
            String packaged = manifest.replace("android:name=\"WS_CHANNEL_ID\" android:value=\"xiaomi\"",
                    "android:name=\"WS_CHANNEL_ID\" android:value=\"" + channel + "\"");
            if (!packaged.equals(manifest)) {
                File dir = new File("target/channel-" + channel);
                File out = new File(dir, "AndroidManifest.xml");
                File apk = new File(dir, "resources.ap_");
                dir.mkdirs();
                Files.write(out.toPath(), packaged.getBytes(StandardCharsets.UTF_8));
                // the channel build's resource table, with its own manifest inside, as aapt packs it
                Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", out.getPath(), "-S", "src/main/res",
                        "-A", "src/main/assets", "-I", "/usr/share/android-framework-res/framework-res.apk",
                        "-F", apk.getPath()).inheritIO().start();
                if (aapt.waitFor() != 0) {
                    throw new IllegalStateException("aapt failed for channel " + channel);
                }
                properties.setProperty("android_merged_manifest", out.getPath());
                properties.setProperty("android_resource_apk", apk.getPath());
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot package channel " + channel, e);
        }
        return properties;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.elrevan.server")
                // a class, not a package: only classes count when Robolectric tells sandboxes apart
                .doNotAcquireClass("channel." + channel() + ".Sandbox")
                .build();
    }
}

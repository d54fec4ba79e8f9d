// Stand-in for io.fabric.sdk.android.Kit (Fabric crash-reporting SDK, not served by any registry):
// the type of what Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}

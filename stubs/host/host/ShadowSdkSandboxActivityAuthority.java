// Robolectric shadow (host stand-in): on SDK 35 Robolectric cannot answer SdkSandboxActivityAuthority,
// which LocalActivityManager asks before starting a child activity; no intent here is a sandbox one.
package host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    /**
     * Always false here, unlike Android, which inspects the intent.
     */
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}

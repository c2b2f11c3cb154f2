/*
 * Stand-in for androidx.core's ContextCompat, which the registry here does not serve. It holds only
 * the member the library calls; a host app brings the real androidx.core.
 */
package androidx.core.content;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class ContextCompat {

    private ContextCompat() {
    }

    @NonNull
    public static Executor getMainExecutor(@NonNull Context context) {
        // Calls Context.getMainExecutor on every API level, whereas androidx.core uses a
        // main-looper handler below API 28.
        return context.getMainExecutor();
    }
}

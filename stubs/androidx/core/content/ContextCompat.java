/*
 * Stand-in for androidx.core's ContextCompat, which is not served here: the permission check is
 * handed on to the Context.
 */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
